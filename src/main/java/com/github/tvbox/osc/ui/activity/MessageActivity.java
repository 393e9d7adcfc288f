/*
 * AboutActivity under another class name, showing the same page.
 */
package com.github.tvbox.osc.ui.activity;

public class MessageActivity extends AboutActivity {
}
