/*
 * Declares an annotation type that has no elements or targets.
 */
package com.gmail.HaitherecreeperMC.OpMeFX;

public @interface getWorldGuard {
}
