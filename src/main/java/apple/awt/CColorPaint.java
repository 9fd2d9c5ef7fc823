package apple.awt;

/**
 * Adds nothing to CColor; a separate type with the same behavior.
 */
public class CColorPaint extends CColor {}
