package com.daltevex.transform;

/**
 * Maps one world axis onto screen pixels 0 .. screen size.
 */
public interface MutableOneDScreenTransform {

    int worldToScreen(double world);

    double screenToWorld(int screen);

    void setScreenSize(int screenSize);

    int getScreenSize();

    void addScreenTransformListener(ScreenTransformListener listener);

    void removeScreenTransformListener(ScreenTransformListener listener);
}
