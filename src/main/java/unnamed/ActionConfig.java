/*
 * Holds one user action parsed from an 8-byte entry and keeps its data in a file at rootFolder +
 * "GFXFiles/" + a Conf folder + a name built from the id bytes. The payload sits in a static array
 * shared by all instances: load or setData fills it and save writes it. Whichever instance set it
 * last decides what any save writes. countConfigs and configExists only probe which Conf folders
 * exist.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Save the data of a user action in a file.
 * Save as well the folder and the file associated to the user action.
 */
public final class ActionConfig{
	
	private int action;
	private byte idBytes[]=new byte[6];
	private static String baseFolder="GFXFiles/";
	private int folder; // number of the configuration folder
	private String confFolder; // name of the configuration folder
	private String fileName; // file associated to the user action 
	private static byte data[]=null;

	/** Creates a new instance from the action id bytes. */
	public ActionConfig(byte[] entry){
		// entry needs at least 8 bytes: the action, the folder, then six id bytes. A folder value
		// outside 0..4 leaves confFolder null.
		this.action=entry[0];
		this.folder=entry[1];
		System.arraycopy(entry, 2, this.idBytes,0,6);  // copy of entry except for the first two bytes
		if (this.folder==0)this.confFolder="Conf0"; // assign the folder name
		if (this.folder==1)this.confFolder="Conf1";
		if (this.folder==2)this.confFolder="Conf2";
		if (this.folder==3)this.confFolder="Conf3";
		if (this.folder==4)this.confFolder="Conf4";
		// Build the file name from the id bytes.
		this.fileName="";
		if (this.idBytes[0]!=0) this.fileName=this.fileName+(char)(this.idBytes[0]); else this.fileName=this.fileName+"0";
		if (this.idBytes[1]!=0) this.fileName=this.fileName+(char)(this.idBytes[1]); else this.fileName=this.fileName+"0";
		// Bytes 2 to 5 are appended as signed decimal numbers, so {65,66,1,2,3,4} gives "AB1234"
		// and a byte of 200 reads as -56.
		this.fileName=this.fileName+this.idBytes[2];
		this.fileName=this.fileName+this.idBytes[3];
		this.fileName=this.fileName+this.idBytes[4];
		this.fileName=this.fileName+this.idBytes[5];
		}
	
	// Bit mask of the available configuration folders
	public static int countConfigs(String rootFolder){
		// Each existing folder adds its own bit: Conf1 1, Conf2 2, Conf3 4 and Conf4 8, so Conf1
		// and Conf3 give 5. Conf0 is not probed.
		int retour=0;
		if (configExists(rootFolder, "Conf1")) retour=retour+1;
		if (configExists(rootFolder, "Conf2")) retour=retour+2;
		if (configExists(rootFolder, "Conf3")) retour=retour+4;
		if (configExists(rootFolder, "Conf4")) retour=retour+8;
		return retour;
		}
	
	// used by countConfigs
	private static boolean configExists(String rootFolder,String configName){
		try {
			FileConnection c=(FileConnection)Connector.open(rootFolder+baseFolder+configName+"/");
			boolean exists=c.exists();
			c.close();
			if (exists) return true;
		} catch (IOException e) {
			// A failure to open the path counts as a missing folder.
			return false;
		}	
		return false;
		}
	
	public static byte[] getData() {
		return data;
	}
	public final void setData(byte[] bytes){
		if (bytes!=null){
			data=new byte[bytes.length];
			for (int i = 0; i < bytes.length; i++) {
				data[i]=bytes[i];
			}
		}
	
	}
	public final int getAction(){
		return this.action;
	}
	
	public final byte[]getIdBytes(){
		// Returns the internal array, not a copy.
		return this.idBytes;
	}
	
	/** Save the action data in its file. */
	public final void save(String rootFolder) throws IOException {
		FileConnection fc = null;
		DataOutputStream dos = null;
		String mDirectory = rootFolder+baseFolder;
		// The base folder and then the Conf folder are created before the file, because a file can
		// only be created inside an existing directory.
		fc = (FileConnection)Connector.open(mDirectory, Connector.READ_WRITE);
		if( !fc.exists() ){
			fc.mkdir();
		}
		fc.close();
		mDirectory = rootFolder+baseFolder+confFolder;
		fc = (FileConnection)Connector.open(mDirectory, Connector.READ_WRITE);
		if( !fc.exists() ){
			fc.mkdir();
		}
		fc.close();
		mDirectory = rootFolder+baseFolder+confFolder+"/"+fileName;
		fc = (FileConnection)Connector.open(mDirectory);
		if( !fc.exists() ){
			fc.create();
		}
		dos = fc.openDataOutputStream();
		try {
			// Writes the shared static data, so setData or load must have run before this call.
			dos.write(ActionConfig.getData());
		} finally {
			dos.close();
			fc.close();
		}
	};
	
	public final void load(String rootFolder) throws IOException {
		FileConnection fc = null;
		DataInputStream dis = null;
		java.util.Vector v = new Vector();
		int j=0;
		String mDirectory = rootFolder+baseFolder+confFolder+"/"+fileName;
	
		fc = (FileConnection)Connector.open(mDirectory);
		// A missing file leaves the shared data as it was.
		if(!fc.exists()) {
			fc.close();
			return;
		}
		dis= fc.openDataInputStream();
		try {
			// Counts the bytes by reading until EOFException, then reopens the stream and reads
			// exactly that many in one call. Only this end-of-file path stores the result.
			while(true) {
				byte b = dis.readByte();
				v.addElement(new Byte(b));
				j++;
			}
		} catch (EOFException eof) {
			dis.close();
			dis= fc.openDataInputStream();
			byte[] bytes = new byte[j];
			dis.readFully(bytes);
			dis.close();
			fc.close();
			this.setData(bytes);
		}
	}
	
	public final void deleteFolder(String rootFolder) throws IOException {
		String mDirectory = rootFolder+baseFolder+confFolder;
		FileConnection fc=(FileConnection)Connector.open(mDirectory);
		// FileConnection.delete fails with IOException on a directory that still holds files.
		fc.delete();
		fc.close();
	}
	
	public final String toString(){
		String retour="";
		retour=new String();
		retour="*** Action details :";
		retour=retour+"\tAction : "+action;
		retour=retour+"\t | Folder : "+this.folder;
		retour=retour+"\t | ID : ";
		if (this.idBytes[0]!=0) retour=retour+(char)(this.idBytes[0])+""; else retour=retour+"0";
		if (this.idBytes[1]!=0) retour=retour+(char)(this.idBytes[1])+"("; else retour=retour+"0(";
		retour=retour+this.idBytes[2]+".";
		retour=retour+this.idBytes[3]+".";
		retour=retour+this.idBytes[4]+".";
		retour=retour+this.idBytes[5]+")";
		return retour;
	};
}
