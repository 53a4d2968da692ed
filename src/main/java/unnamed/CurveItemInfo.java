/*
 * Plain holder for one curve item's title, name, unit and integer precision. Each value is a
 * public field that also has a getter and a setter, so callers can use either.
 */
package unnamed;

public class CurveItemInfo 
{
	public String title;
	public String name;
	public String unit;
	public int precision;

	 public String getTitle() 
	 {
        return title;
     }

	 public void setName(String name) 
	 {
        this.name = name;
     }
	 
	 public String getName() 
	 {
	        return name;
	 }

	 public String getUnit() 
	 {
	        return unit;
	 }
	 
	 public void setTitle(String title) 
	 {
        this.title = title;
     }
	 
	 public int getPrecision()
	 {
	        return precision;
     }

	 public void setUnit(String unit) 
	 {
	        this.unit = unit;
	 }
	 
	 public void setPrecision(int precision)
	 {
	        this.precision = precision;
     }
}
