// Stand-in for the native ad template's style object; the stand-in template draws nothing, so it holds no style.
package com.mbitadsdk.nativetemplates;

public class NativeTemplateStyle {

    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
