/*
 * Declares an empty package-private class with no members.
 */
package com.SybeNex.mGame;

final class EmptyHolder2 {}
