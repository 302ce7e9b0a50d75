// Stand-in for the grid password library's com.jungly.gridpasswordview.PasswordType (not served by any
// registry): which characters GridPasswordView takes.
package com.jungly.gridpasswordview;

public enum PasswordType {
    NUMBER, TEXT
}
