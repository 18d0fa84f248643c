package unnamed;

import java.io.IOException;

/**
 * Pull-style XML parser: callers advance with next() and query the current event through the
 * getters.
 */
public interface PullParser
{

	/** String representations of the event types, indexed by event type. */
	static final String[] EVENT_TYPES = {
		"START_DOCUMENT", "END_DOCUMENT", "START_TAG", "END_TAG",
		"TEXT", "CDSECT", "ENTITY_REF", "IGNORABLE_WHITESPACE",
		"PROCESSING_INSTRUCTION", "COMMENT", "DOCDECL" 
	};

   /**
    * Returns a parser property by name.
    */
   Object getProperty(String name);
   
   /**
    * Returns how many namespaces are declared up to the given depth; indexes for the prefix and
    * URI getters run below this count.
    */
   int getNamespaceCount(int depth); 



   /**
    * Returns the namespace prefix at the given index.
    * @param pos index of the namespace
    * @return the namespace prefix at the given index
    */   

   String getNamespacePrefix(int pos);



   /**
    * Returns the namespace URI at the given index.
    * @param pos index of the namespace
    * @return the namespace URI at the given index.
    */   
   String getNamespaceUri(int pos);

   /**
    * Returns the current element depth.
    */
   int getDepth();



   /**
    * Returns the namespace of the current element.
    */
   String getNamespace();



   /**
    * Returns the local name of the current element, without prefix.
    * 
    * @return the name of the current element
    */  
   String getName();



   /**
    * Returns the prefix of the current element.
    * 
    * @return the prefix of the current element.
    */  
   String getPrefix();

  

   /**
    * Returns the text at the current position.
    * 
    * @return the current text
    */
   String getText();


   /**
    * Returns true if the current start tag is an empty element tag.
    *
    * @return true if the current element is an empty element. 
    */
   boolean isEmptyElementTag () throws XmlParseException;


   /**
    * The returned value indexes EVENT_TYPES, e.g. 2 is START_TAG.
    */
   int getEventType();

   String getAttributeValue(int index) ;
   String getAttributeName(int index) ;
   String getAttributeNamespace(int index) ;
   int getAttributeCount() ;
   
   /**
    * Advances to the next event and returns its type.
    */
   int next()
       throws IOException, XmlParseException;
   
   /**
    * Throws unless the current event matches the given type, namespace and name.
    */
   void require(int type, String namespace, String name) 
        throws XmlParseException;
   

  
}
