/*
 * Holds a save target's name, extension, directory and numeric type, which start empty or 0.
 * resolveType derives the type from the extension and stores it.
 */
package unnamed;

public final class DiagnosticTarget {

    private int type;
    private String name;
    private String extension;
    private String directory;


    public DiagnosticTarget() {
        this.type = 0;
        this.name = "";
        this.extension = "";
        this.directory = "";
    }


    public final String getName() {
        return name;
    }

    public final void setName(String pName) {
        this.name = pName;
    }

    public final String getExtension() {
        return extension;
    }

    public final void setExtension(String pExtension) {
        this.extension = pExtension;
    }

    public final void setDirectory(String pDirectory) {
        this.directory = pDirectory;
    }

    public final void setType(int pType) {
        this.type = pType;
    }


    public final String getDirectory() {
        return this.directory;
    }

    // "cfg" gives type 0, "txt" gives type 1; other extensions keep the current type
    public final int resolveType() {
        // An empty extension skips the check and returns the stored type unchanged. The extension
        // is passed through StringUtil.getExtension and then compared without regard to case.
        if (!extension.equals("")) {
            String ext = StringUtil.getExtension(extension);
            if (ext.equalsIgnoreCase("cfg")) {
                type = 0;
            } else if (ext.equalsIgnoreCase("txt")) {
                type = 1;
            }
        }
        return type;
    }
}
