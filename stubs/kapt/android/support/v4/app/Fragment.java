/*
 * Stand-in (not the real thing), seen by kapt alone: arouter-compiler 1.5.2 looks this support-library
 * type up by name, which Jetifier maps to androidx in a Gradle build. It is in no compiled output.
 */
package android.support.v4.app;

/**
 * Empty, unlike the support library's Fragment, which has the full fragment lifecycle; kapt here
 * only looks up the type by name.
 */
public class Fragment {
}
