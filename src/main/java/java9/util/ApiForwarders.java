/*
 * Static forwarders with no shared state and no required call order. Apart from two empty methods,
 * every method does one of two things: it calls one method on its first argument, passing the
 * remaining arguments through and returning any result, or it constructs a java.nio.file exception
 * from a single string. Each forwarder dereferences its first argument, so a null there throws
 * NullPointerException before anything else happens.
 */
package java9.util;

import android.graphics.drawable.Drawable;
import android.view.ViewStructure;
import android.view.WindowInsets;
import android.view.autofill.AutofillId;

import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.textfield.TextInputLayout;
import com.xyz.base.tvwidget.focusable.FocusFrame;
import com.xyz.module.support.view.SettableTextView;

import java.nio.file.FileSystemException;
import java.nio.file.FileSystemLoopException;

public final class ApiForwarders {
    public static AutofillId autofillId(TextInputLayout textInputLayout) {
        return textInputLayout.getAutofillId();
    }

    public static void noOp() {
    }

    public static void noOpVirtual() {
    }

    /**
     * The single string becomes the exception's file argument, and its other file and reason stay
     * null, so getMessage returns just this string.
     */
    public static FileSystemException newFileSystemException(String str) {
        return new FileSystemException(str);
    }

    /**
     * Same single-file form as above, for a file-system loop.
     */
    public static FileSystemLoopException newFileSystemLoopException(String str) {
        return new FileSystemLoopException(str);
    }

    /**
     * The int is handed on unchanged as the flags argument.
     */
    public static void provideAutofillStructure(TextInputLayout textInputLayout, ViewStructure viewStructure, int i) {
        textInputLayout.onProvideAutofillStructure(viewStructure, i);
    }

    public static void provideAutofillVirtualStructure(TextInputLayout textInputLayout, ViewStructure viewStructure, int i) {
        textInputLayout.onProvideAutofillVirtualStructure(viewStructure, i);
    }

    public static WindowInsets rootWindowInsets(BaseTransientBottomBar.SnackbarBaseLayout snackbarBaseLayout) {
        return snackbarBaseLayout.getRootWindowInsets();
    }

    public static void setDefaultFocusHighlightEnabled(NavigationBarItemView navigationBarItemView, boolean z) {
        navigationBarItemView.setDefaultFocusHighlightEnabled(z);
    }

    public static void setForeground(FocusFrame focusFrame, Drawable drawable) {
        focusFrame.setForeground(drawable);
    }

    public static void setTextAppearance(SettableTextView settableTextView, int i) {
        settableTextView.setTextAppearance(i);
    }
}
