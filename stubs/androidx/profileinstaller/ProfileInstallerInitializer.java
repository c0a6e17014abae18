/*
 * Stands in for AndroidX profileinstaller's start-up initializer (used here only as a type).
 */
package androidx.profileinstaller;
public class ProfileInstallerInitializer {
}
