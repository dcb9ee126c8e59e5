// Stand-in for Kongzue Dialog v2's DialogSettings (not served by Maven Central): the global style
// (0 material, 1 kongzue, 2 iOS); the stand-in dialogs have one look, so it is only kept.
package com.kongzue.dialog.v2;

public class DialogSettings {
    public static int style;
}
