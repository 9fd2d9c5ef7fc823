package sun.java2d.opengl;

import java.awt.GraphicsConfiguration;

/**
 * Stand-in for the OpenGL graphics configuration that only the Mac build of the JDK has, which
 * CComponent.shouldClearRectBeforePaint tests for. The Mac's OpenGL pipeline is not rebuilt, so
 * nothing here makes one.
 */
public abstract class CGLGraphicsConfig extends GraphicsConfiguration {
}
