/*
 * Stores trimmed strings as records in named MIDP record stores, converting with the platform
 * default encoding. Each operation opens the named store into the shared store field, creating it
 * if absent, works on it inside a try block and closes it in finally, so store is only meaningful
 * during a single call. Closing deletes a store left with no records. The class is its own
 * RecordComparator, which loadIndex uses to enumerate records in string order.
 */
package fi.dalnenor.ui;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The <code>RecordStoreHelper</code> convenience class implements some generic 
 * Record Store tasks. Each operation opens the store into a shared field and
 * closes it again afterwards, so an instance should not be used by several
 * threads concurrently.
 * 
 */
public class RecordStoreHelper implements RecordComparator {
		
	protected RecordStore store;
	
	protected void openStore(String name) throws RecordStoreException {
		store = RecordStore.openRecordStore(name, true);
	}
	
	/* Closes the store and deletes it if it holds no records */
	protected void closeStore() {
		// Any exception from closing or deleting is swallowed so it cannot replace the result or
		// exception of the calling method's try block.
		try {
			// A store must be closed before deleteRecordStore can remove it, hence the
			// close-then-delete order; a later openStore simply recreates the store empty.
			if (store.getNumRecords() == 0) {
				String name = store.getName();
				store.closeRecordStore();
				RecordStore.deleteRecordStore(name);
			} else {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			
		}
	}
	
	
    protected int addUniqueRecord(String name, String s) throws RecordStoreException {
		openStore(name);
		
    	try {
    		// Text is trimmed before both comparison and storage, so " Milk " clashes with an
    		// existing "milk" and is saved as "Milk".
    		s = s.trim();
        	RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
        	while (enumeration.hasNextElement()) {
        		int id = enumeration.nextRecordId();
        		String s1 = new String(store.getRecord(id));
        		if (s.toLowerCase().equals(s1.toLowerCase())) {
        			// Throwing here still runs the finally block, so the store is closed before
        			// the caller sees the duplicate error.
        			throw new RecordStoreException("Item already in database");
        		}
        	}
        	byte[] st = s.getBytes();
            // The record ID returned by addRecord is what readRecord, updateRecord and
            // deleteRecord expect.
            return store.addRecord(st, 0, st.length);
    	} catch (RecordStoreException rse) {
    		throw rse;
    	} finally {
    		closeStore();
    	}
    }
              
    protected String readRecord(String name, int id) throws RecordStoreException {
		
		openStore(name);

        try {
        	return new String(store.getRecord(id));
        } catch (RecordStoreException rse) {
        	throw rse;
        } finally {
        	closeStore();
        }           
    }
    
    protected void updateRecord(String name, int id, String s) throws RecordStoreException {
		
		openStore(name);

        try {
        	s = s.trim();
            /* Only one occurrence allowed */
            RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
            while (enumeration.hasNextElement()) {
            	int id1 = enumeration.nextRecordId();
            	String s1 = new String(store.getRecord(id1));
            	// The record being updated is skipped, so it may be rewritten with its own text in
            	// any case.
            	if (id1 != id && s.toLowerCase().equals(s1.toLowerCase())) {
            		throw new RecordStoreException("Item already in database");
            	}
            }
            // Only reached when no other record matches, ignoring case, so the rewrite keeps texts
            // unique.
            store.setRecord(id, s.getBytes(), 0, s.getBytes().length);          
        } catch (RecordStoreException rse) {
        	throw rse;
        } finally {
        	closeStore();
        }           
    }
       
    protected Hashtable loadIndex(String name) throws RecordStoreException{
    	openStore(name);
    		 
    	try {
    		Hashtable index = new Hashtable();
            // Texts become keys and IDs values; if two records share the same text, the later one
            // enumerated replaces the earlier ID.
            RecordEnumeration enumeration = store.enumerateRecords(null, this, false);
            while (enumeration.hasNextElement()) {
                int id = enumeration.nextRecordId();
    	        String recordName = new String(store.getRecord(id));
    	        Integer i = new Integer(id);
    	        index.put(recordName, i);		
            }
            return index;
    	} catch (RecordStoreException rse) {
    		throw rse;
    	} finally {
    		closeStore();
    	}

    }
    
    protected Vector queryRecords(String name, RecordFilter filter, RecordComparator comparator, boolean keepUpdated) throws RecordStoreException{
    	openStore(name);
    		 
    	try {
    		Vector records = new Vector();
            // Filter, comparator and keepUpdated pass straight to the platform; results are
            // collected as strings in enumeration order.
            RecordEnumeration enumeration = store.enumerateRecords(filter, comparator, keepUpdated);
            while (enumeration.hasNextElement()) {
    	        records.addElement(new String(enumeration.nextRecord()));		
            }
            return records;
    	} catch (RecordStoreException rse) {
    		throw rse;
    	} finally {
    		closeStore();
    	}

    }
           
    protected void deleteRecord(String name, int id) throws RecordStoreException {
		openStore(name);
		 
    	try {
    		// Deleting the last record leaves the store empty, so closeStore then removes the
    		// whole store.
    		store.deleteRecord(id);
    	} catch (RecordStoreException rse) {
    		throw rse;
    	} finally {
    		closeStore();
    	}
    }
  
    protected int countRecords(String name) throws RecordStoreException {
		openStore(name);
		 
    	try {
    		// Counting a store that did not exist creates it, returns 0, and closeStore deletes it
    		// again.
    		return store.getNumRecords();
    	} catch (RecordStoreException rse) {
    		throw rse;
    	} finally {
    		closeStore();
    	}
    }
	
	public int compare(byte[] bytes1, byte[] bytes2) {
        // String.compareTo is case-sensitive and orders by UTF-16 code unit, so "Zebra" precedes
        // "apple".
        int val = (new String(bytes1)).compareTo(new String(bytes2)); 
        return val == 0 ? RecordComparator.EQUIVALENT
        : val > 0 ? RecordComparator.FOLLOWS
        : RecordComparator.PRECEDES;
    }
}
