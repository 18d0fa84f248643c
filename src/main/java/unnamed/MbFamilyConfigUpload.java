package unnamed;

/**
 * Builds a configuration item list from the query value identifiers
 * of the selected unit and saves it.
 */
public final class MbFamilyConfigUpload extends ConfigUpload
{
	/** Handle this commands information. */
	private UnitValueList unitValues;
	
	/** Constructor. */
	public MbFamilyConfigUpload()
	{
		super();
		// Fetch protocol commands from core.
		unitValues = DriveSession.getInstance().getUnitValues();
	}
	
	/** 
	 Creates item list, device entry, device settings and 
	 diagnostic group, then saves a configuration.
	 */
	public final void execute() 
		throws BusyException, DriveException 
	{
		// The list gets a single device entry holding one diagnostic group.
		ItemList itemList = new ItemList();	
		DeviceEntry entry = new DeviceEntry(1, 0, 198660);
		// Once loaded, these settings become the descriptor that MbFamilyConfigDownload compares
		// before writing anything.
		DeviceSettings settings = new DeviceSettings();
		
		// Settings must be loaded before they are attached as the entry descriptor.
		settings.loadFromDevice();
		entry.setDescriptor(settings);
		ConfigurationSlot group = 
			new ConfigurationSlot("0");
		// The returned value serves as the unit id for all following queries.
		int unitId = UnitValueList.readUnitId();
		// Query value identifier list.
		int valueIds[];
    	// i counts the identifiers already stored and is the start index of the next request.
    	int i = 0;
    	// Fetch number of query values. 
        int nbrOfQueryValues = 
        	UnitValueList.readValueCount(unitId, 6); 
        // With a count of zero the loop is skipped and an empty list is formatted.
        valueIds = new int[nbrOfQueryValues];
        // Fetch query value identifier list into array.        
        while (i < nbrOfQueryValues)
        {
        	// At most 8 identifiers are fetched per request.
        	int qvIDs[] = UnitValueList.readValues(
        			unitId, 6, i, Math.min(8, nbrOfQueryValues - i));
        	// A batch may return fewer than requested; i advances by the actual count, e.g. 20 ids
        	// arrive as 8, 8 and 4.
        	for (int j = 0; j < qvIDs.length; j++)
        	{
        		// i + j stays inside the array only while a batch never returns more than was
        		// asked for.
        		valueIds[i + j] = qvIDs[j];
        	}
        	// If a batch returns no ids, i never advances and the loop does not end.
        	i += qvIDs.length;
        }
        // The unit is selected only after all identifiers have been read.
        DriveSession.getInstance().writeRegister(unitId, 0);
        // Add all these values to the list.
        String printableQueryValues = toHex(valueIds, 4, valueIds.length);
        // Each identifier is formatted as hex with width 4 into a single address item.
        group.addItem(new ConfigFile("0.0.0.0", printableQueryValues));
                	
		// The group holds a single item; the download splits its text back into values four hex
		// digits at a time.
		entry.addRecord(group);
		itemList.addItem(entry);
		
		// Nothing reaches the store until every identifier has been read.
		store.setDeviceTable(itemList);
	}
}
