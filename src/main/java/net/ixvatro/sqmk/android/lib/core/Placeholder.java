/*
 * Empty base class with no members, extended by FileCleaner.
 */
package net.ixvatro.sqmk.android.lib.core;

public class Placeholder {
}
