package com.alrito.namamobile.complex;

/**
 * The languages that amounts can be written in.
 */
public enum Language {
    Arabic, English
}
