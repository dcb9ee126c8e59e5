/*
 * Base for editing screens that receive the chosen file's path through fileSelected.
 */
package com.eldarix.media.base;

/** An editing screen that takes the file the picker returns. */
public abstract class EditBaseActivity<VM extends BaseViewModel> extends BaseActivity<VM> {

    protected abstract void fileSelected(String path);
}
