/*
 * Immutable three-part version number, major, minor and micro, set once in the constructor and
 * read through getters. toString prints all three parts, for example VersionInfo{major=1, minor=0,
 * micro=6}.
 */
package app.version;

public class VersionInfo2 {
    private final int major;
    private final int minor;
    private final int micro;

    public VersionInfo2(int major, int minor, int micro) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
    }

    public int getMinor() {
        return this.minor;
    }

    public int getMicro() {
        return this.micro;
    }

    public int getMajor() {
        return this.major;
    }

    @Override
    public String toString() {
        return "VersionInfo{major=" + this.major + ", minor=" + this.minor + ", micro=" + this.micro + '}';
    }
}
