/*
 * Base for records that read themselves from a DataInput and carry a type number.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public abstract class Component {
    
    /**
     * Stays -1 until a subclass calls setType, as PairRecord does in its constructor.
     */
    private int type = -1;
    
    public abstract void read(DataInput is) throws IOException;
    
    public final int getType() {
        return type;
    }
    
    public final void setType(int type) {
        this.type = type;
    }
}
