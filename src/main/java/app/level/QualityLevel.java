/*
 * Maps four levels to fixed integer codes that differ from their ordinals.
 */
package app.level;

public enum QualityLevel {
    L(1),
    M(0),
    Q(3),
    H(2);

    public final int code;

    private QualityLevel(int code) {
        this.code = code;
    }
}
