package com.weldatia.app.util;

/**
 * Allow other applications to access sounds
 */
public class GenericFileProvider extends a.f.d.b_2 {
}
