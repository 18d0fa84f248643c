package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * A register entry that is read from the drive and formatted for display.
 */
public class RegisterItem {
	private String title;
	private String designation;
	private int register;
	private String unit;
	private int format;
	private float scale;
	private int decimals; 
	private String sign;
	private int rawValue;
	private int wordCount;
	
	public RegisterItem(String title, String designation, String register, String unit, String scale,
			String format, String sign, String wordCount) {
		this.scale = 1;
		this.decimals = 0;
		this.title = title;
		this.designation = designation;
		this.register = Integer.parseInt(register);
		this.unit = unit;
		
		this.wordCount=Integer.parseInt(wordCount);
		
		//scale ist optional, => default 1
		try{
			if (scale!=null && scale.length()>0){
				this.scale = Float.parseFloat(scale.replace(',', '.'));
				Float s = new Float(this.scale);  // Anzahl der Stellen nach dem Komma
				// Digits after the point in the scale, e.g. scale 0.01 gives "0.01" minus 2 chars
				// for "0." = 2 decimals; 1.5 gives "0.5" = 1 decimal.
				this.decimals=Float.toString((s.floatValue()-s.intValue())).length()-2; 	// 2 Zeichen für 0.
			}else{
				this.scale=1;
			}		
		}catch (Exception e) {
			this.scale = 1;
		}
		
		// Unknown or "scale" format strings all end up as FORMAT_SCALE; a null format throws here.
		if (format.equalsIgnoreCase("str")){
			this.format=FORMAT_STRING;
		}else if (format.equalsIgnoreCase("bin")) {
			this.format = FORMAT_BIN;
		}else if (format.equalsIgnoreCase("hex")) {
			this.format = FORMAT_HEX;
		}else{
			this.format=FORMAT_SCALE;
		}
		this.sign=sign; 
	}

	public final String getTitle(){
		return title;
	}
	
	public final String getDesignation(){
		return designation;
	}
	
	public final void loadValue(){
		rawValue = DriveSession.getInstance().readValue(register, wordCount);
	}
	
	public final String formatValue(){
		String sub="";
		if (format == RegisterItem.FORMAT_HEX){
			sub = "0x" + Integer.toHexString(rawValue).toUpperCase();
		}else if (format == RegisterItem.FORMAT_BIN){
			sub = StringUtil.groupHex(16, Integer.toBinaryString(rawValue));
		}else if (format == RegisterItem.FORMAT_SCALE){
			sub = "Erreur";
			try{	
				int val=rawValue;
				// A one-word value uses only the low 16 bits; a two-word value is the whole int.
				if (wordCount == 1) val = val & 0x0000FFFF; // Nur der unter Teil (16 Bit) muss ins Integer!
				boolean signed = sign!=null && sign.equals("signed");
				// With "signed", bit 15 of a one-word value marks a negative value: 0xFFFF becomes -1
				// and 0x8000 becomes -32768. A two-word value carries its sign in the int already.
				if (signed && wordCount == 1 && (val & 0x8000)==0x8000){
					// negativ => 2er komplement
					val=(val ^ 0xFFFF)+1;
					val=-val;
				}
				Float f = new Float(val*scale);
				if (scale<1){
					// Half a step of the last decimal kept is added first, so cutting the text
					// rounds it: -10 * 0.01 = -0.099999994 shows -0.10, not -0.09.
					float half = 0.5f;
					for (int k = 0; k < decimals; k++) half /= 10;
					String s = new Float(val*scale + (val < 0 ? -half : val > 0 ? half : 0)).toString();
					// Pads with trailing zeros when the float text has fewer digits than the scale
					// has decimals, e.g. 1250 * 0.01 = "12.5" becomes "12.50".
					for (int pos = (s.length()-s.indexOf('.')-1); pos < decimals; pos++) {
						s+="0";	
					}
					// Cuts the float text to the scale's number of decimals, e.g. 123 * 0.1 =
					// "12.3" keeps one digit after the point.
					sub=s.substring(0, s.indexOf('.')+decimals+1);  // +1 => nächste Stelle mit reinnehmen!
				}else{
					sub=Integer.toString(rawValue);  //nicht so schön, aber schnell
					// For scales of 1 or more, the scaled value is truncated toward zero to an
					// integer.
					sub=Integer.toString(f.intValue());
				}
			}
			catch (Exception e) {}
		}else if( format == RegisterItem.FORMAT_STRING){
			char b[] = new char[1];
			// High byte first, then low byte; bytes that are zero or at least 0x80 (negative as
			// byte) are left out.
			byte h = (byte)( rawValue >> 8);
			if (h > 0){
				b[0] = (char)h;
				sub = sub.concat(new String(b));
			}
			byte l = (byte)(0x00FF & rawValue);
			if ( l > 0){
				b[0] = (char)l;
				sub = sub.concat(new String(b));
			}
		}else{
			sub=Messages.getString("ERROR_MESSAGE");  
		}
		
		return sub;
	}
	
	public final String getUnit(){
		if(unit==null)
			return "";
		return unit;
	}

	// Format identifiers for direct formatting
	    private static final int FORMAT_STRING     = 1;
		private static final int FORMAT_BIN   = 2;
		private static final int FORMAT_HEX   = 3;
		private static final int FORMAT_SCALE = 4;
	
	public RegisterItem(){
		
	}
	public static byte[] readFile(String fileName) {
		FileConnection fc = null;
		InputStream dis = null;
		try {
			fc = (FileConnection)Connector.open(fileName);
			if(!fc.exists()){
				throw new IOException(Messages.getString("ERROR_FILE_NOT_FOUND"));
			}
			dis = fc.openInputStream();
			// The whole file is read into one buffer sized from fileSize(), so the size must fit
			// an int.
			int filesize = (int)fc.fileSize();
			byte[] buffer = new byte[filesize];
			if(filesize > 0){
				new DataInputStream(dis).readFully(buffer);
			}
			dis.close();
			fc.close();
			return buffer;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			try {
				if (dis != null) dis.close();
				if (fc != null) fc.close();
			} catch (IOException e) {
			}
			// Any IO failure, including a missing file, surfaces as ParseException.
			throw new ParseException();
		}
	}

	/** Write a set of bytes into a file,
	 * create a new one if needed.
	 * @param fileName complete path with file name
	 * @param data
	 * @throws IOException IO exception
	 */
	public static void writeFile(String fileName, byte[] data) throws IOException {
		FileConnection fc = null;
		OutputStream dos = null;
		try {
			fc = (FileConnection)Connector.open(fileName, Connector.READ_WRITE);
			// An existing file is truncated so the new data fully replaces it.
			if (!fc.exists()) {
				fc.create();
			} else {
				fc.truncate(0);
			}
			dos = fc.openOutputStream();
			dos.write(data);
			dos.flush();
			dos.close();
			fc.close();
		} catch (Exception e) {
			e.printStackTrace();
			// The cause is printed, then thrown again as a bare IOException.
			throw new IOException();
		}
	}

	/** List the files of a given folder. Skip the folders.*/
	public static Vector listFiles(String folderPath) {
		FileConnection fc = null;
		Vector names = new Vector();
		Enumeration enu;
		try {
			fc = (FileConnection)Connector.open(folderPath);
			// A missing folder yields an empty list.
			if (!fc.exists()) {
				fc.close();
				return names;
			}
			enu = fc.list();
			while (enu.hasMoreElements()){
				String s = (String) enu.nextElement();
				// Directory entries end with "/" and are skipped, as is the parent entry "..".
				if (!s.endsWith("/")   &&  !s.equals("..")){
					names.addElement(s);
				}
			}
			fc.close();
			return names;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new ParseException();
		}
	}

	/** Check whether a file exists or not. */
	public static boolean fileExists(String fileName) {
		FileConnection fc = null;
		try {
			fc = (FileConnection)Connector.open(fileName);
			boolean exists = fc.exists();
			fc.close();
			return exists;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new ParseException();
		}
	}
}
