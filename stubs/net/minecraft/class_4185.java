// Stand-in for Minecraft: a button, built with method_46430 ... method_46434 ... method_46431.
package net.minecraft;

public class class_4185 {
    public interface OnPress {
        void onPress(class_4185 button);
    }

    private final class_2561 message;
    private final OnPress onPress;
    private final int x, y, width, height;

    private class_4185(class_2561 message, OnPress onPress, int x, int y, int width, int height) {
        this.message = message;
        this.onPress = onPress;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static Builder method_46430(class_2561 message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /**
     * This stub draws only the centred label; Minecraft also draws the button's background.
     */
    void render(class_332 ctx, class_327 textRenderer) {
        ctx.method_25300(textRenderer, message.text(), x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }

    boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    void press() {
        onPress.onPress(this);
    }

    public static class Builder {
        private final class_2561 message;
        private final OnPress onPress;
        /**
         * Width and height start at 0 here; Minecraft's builder defaults them to 150 by 20.
         */
        private int x, y, width, height;

        private Builder(class_2561 message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(message, onPress, x, y, width, height);
        }
    }
}
