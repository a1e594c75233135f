/*
 * Declares an empty final class in com.symetor that has no members and no behavior.
 */
package com.symetor;

public final class App_ComponentTreeDeps {
}
