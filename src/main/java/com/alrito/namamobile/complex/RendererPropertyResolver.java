package com.alrito.namamobile.complex;

public interface RendererPropertyResolver {

    int listSize(String propertyName);

    /*
     * determine list size suitable to be looped
     */
    int calcSizeForLoop(String accessPath);

    public String resolve(String propertyName, int rowNumber);

    /**
     * rowNumber is zero-based and picks an element when the path fans out over a list.
     */
    public Object resolveObject(String propertyName, int rowNumber);

}
