/*
 * Declares an empty package-private final class with no members.
 */
package com.SybeNex.mGame;

final class EmptyHolder
{
}
