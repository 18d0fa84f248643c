package unnamed;

/**
 * One value of an enum parameter: the value the drive holds, the label shown for it and an
 * optional detail, which is "" when there is none.
 */
public final class ValueEntry {
    private String value;
    private String label;
    private String detail;

    public ValueEntry(String value, String label, String detail) {
        this.value = value;
        this.label = label;
        // A null detail becomes "", so getDetail never returns null; value and label are kept as
        // given, null included.
        this.detail = detail == null ? "" : detail;
    }

    public final String getValue() {
        return value;
    }

    public final String getLabel() {
        return label;
    }

    public final String getDetail() {
        return detail;
    }
}
