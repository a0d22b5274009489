/*
 * Holds styleable tables for four custom views: each int[] lists attribute resource ids in
 * ascending order, and each paired index constant is a position in that array. These indices read
 * values from a TypedArray obtained with the matching array, so array order and constants must
 * stay aligned.
 */
package com.selbelio.skibuddy;

public abstract class StyleableAttributes {
   /**
    * Single-entry table, read at index 0.
    */
   public static final int[] SafeItalicTextView = new int[]{2130969097};
   public static final int SafeItalicTextView_extraItalicPadding = 0;
   /**
    * 32 entries, indexed 0 to 31. For example, ShadowLayout_hl_shadowColor = 13 reads the
    * fourteenth entry, so inserting an id shifts every later index.
    */
   public static final int[] ShadowLayout = new int[]{2130968844, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234};
   public static final int ShadowLayout_clickable = 0;
   public static final int ShadowLayout_hl_angle = 1;
   public static final int ShadowLayout_hl_bindTextView = 2;
   public static final int ShadowLayout_hl_centerColor = 3;
   public static final int ShadowLayout_hl_cornerRadius = 4;
   public static final int ShadowLayout_hl_cornerRadius_leftBottom = 5;
   public static final int ShadowLayout_hl_cornerRadius_leftTop = 6;
   public static final int ShadowLayout_hl_cornerRadius_rightBottom = 7;
   public static final int ShadowLayout_hl_cornerRadius_rightTop = 8;
   public static final int ShadowLayout_hl_endColor = 9;
   public static final int ShadowLayout_hl_layoutBackground = 10;
   public static final int ShadowLayout_hl_layoutBackground_clickFalse = 11;
   public static final int ShadowLayout_hl_layoutBackground_true = 12;
   public static final int ShadowLayout_hl_shadowColor = 13;
   public static final int ShadowLayout_hl_shadowHidden = 14;
   public static final int ShadowLayout_hl_shadowHiddenBottom = 15;
   public static final int ShadowLayout_hl_shadowHiddenLeft = 16;
   public static final int ShadowLayout_hl_shadowHiddenRight = 17;
   public static final int ShadowLayout_hl_shadowHiddenTop = 18;
   public static final int ShadowLayout_hl_shadowLimit = 19;
   public static final int ShadowLayout_hl_shadowOffsetX = 20;
   public static final int ShadowLayout_hl_shadowOffsetY = 21;
   public static final int ShadowLayout_hl_shadowSymmetry = 22;
   public static final int ShadowLayout_hl_shapeMode = 23;
   public static final int ShadowLayout_hl_startColor = 24;
   public static final int ShadowLayout_hl_strokeColor = 25;
   public static final int ShadowLayout_hl_strokeColor_true = 26;
   public static final int ShadowLayout_hl_strokeWith = 27;
   public static final int ShadowLayout_hl_text = 28;
   public static final int ShadowLayout_hl_textColor = 29;
   public static final int ShadowLayout_hl_textColor_true = 30;
   public static final int ShadowLayout_hl_text_true = 31;
   /**
    * Five entries, indexed 0 to 4 by the constants below.
    */
   public static final int[] TrapezoidView = new int[]{2130969113, 2130969395, 2130969722, 2130969764, 2130969765};
   public static final int TrapezoidView_fillColor = 0;
   public static final int TrapezoidView_leftSlope = 1;
   public static final int TrapezoidView_slope = 2;
   public static final int TrapezoidView_strokeColor = 3;
   public static final int TrapezoidView_strokeWidth = 4;
   /**
    * Fourteen entries, indexed 0 to 13. VerificationCodeView_textSize = 13 is the last slot.
    */
   public static final int[] VerificationCodeView = new int[]{2130968741, 2130968746, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968754, 2130968978, 2130968979, 2130968981, 2130969013, 2130969864, 2130969882};
   public static final int VerificationCodeView_boxCornerRadius = 0;
   public static final int VerificationCodeView_boxErrorColor = 1;
   public static final int VerificationCodeView_boxFillColor = 2;
   public static final int VerificationCodeView_boxFocusedColor = 3;
   public static final int VerificationCodeView_boxNormalColor = 4;
   public static final int VerificationCodeView_boxSize = 5;
   public static final int VerificationCodeView_boxSpacing = 6;
   public static final int VerificationCodeView_boxStrokeWidth = 7;
   public static final int VerificationCodeView_cursorBlinkRate = 8;
   public static final int VerificationCodeView_cursorColor = 9;
   public static final int VerificationCodeView_cursorWidth = 10;
   public static final int VerificationCodeView_digitCount = 11;
   public static final int VerificationCodeView_textColor = 12;
   public static final int VerificationCodeView_textSize = 13;
}
