/*
 * Scalar expression holding one double, read from text with Double.valueOf and written back with
 * Double.toString.
 */
package hec2.wat.model.skipRules;

public class ConstantExpression extends ScalarExpression implements Cloneable {

	public double value;

	
	public ConstantExpression() {
		value = 0;
	}
	
	public ConstantExpression(double val) {
		this.setConst(val);
	}
	
    public ConstantExpression(String txt) {
        this();
        parse(txt);	
    }
    
    @Override
    public void clear() {
    	  this.setConst(0);
    } 
	
	@Override
    public void parse(String txt) {
        clear();
        // Null or unparsable text throws here and leaves the 0 set by clear; "2" becomes 2.0 and
        // prints as "2.0".
        try {
        	double v = Double.valueOf(txt);
        	this.setConst(v);
         } catch (Exception e) {
        	// do nothing to return 0 as default value 
        }
    } 	

    @Override
    public String toString() {
        return Double.toString(this.getConst() );
    }
    
	public ScalarExpression clone(){

		ConstantExpression o = null;

		try {
			o = (ConstantExpression) super.clone();

			o.setConst(this.getConst());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}
	
	public double getConst() {
		return value;
	}

	public void setConst(double v) {
		value = v;
	}
	
	
}
