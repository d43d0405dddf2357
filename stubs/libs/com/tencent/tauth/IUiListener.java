// Stand-in for the QQ SDK: a plain stand-in written from this app's callers (QQ is not installed here).
package com.tencent.tauth;

/**
 * Receives the outcome of a QQ request. The app starts none (it passes null), so it has no methods here.
 */
public interface IUiListener {
}
