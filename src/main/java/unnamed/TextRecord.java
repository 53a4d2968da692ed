/*
 * Plain record built either from id, name and label, or from kind and type; setLabel stores
 * customLabel and leaves label untouched.
 */
package unnamed;

public class TextRecord
{
	public String id;
	
	public String name;
	
	public String label;	
		
	public String kind;
	
	public String type;

	public String customLabel;
		
	public TextRecord(String id, String name, String label)
	{
		this.id = id;
		this.name = name;
		this.label = label;
	}
	
	public void setLabel( String newLabel )
	{
		customLabel = newLabel;
	}
	
	public TextRecord( String kind, String type )
	{
		this.kind = kind;
		this.type = type;
	}
}
