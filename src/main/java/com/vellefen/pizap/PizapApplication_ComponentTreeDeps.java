/*
 * Empty class with no members, state or methods.
 */
package com.vellefen.pizap;

public final class PizapApplication_ComponentTreeDeps {
}
