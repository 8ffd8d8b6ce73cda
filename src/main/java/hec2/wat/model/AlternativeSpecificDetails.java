/*
 * Serializable record of when an alternative was last computed, together with its F-part and
 * program. The fields are package-private, and only the compute time is non-final.
 */
package hec2.wat.model;

import hec.heclib.util.HecTime;

import java.io.Serializable;

public  class AlternativeSpecificDetails implements Serializable {
    
	/** Version ID for serialization. */
	private static final long serialVersionUID = 1214016802913530626L;
	
	HecTime _lastComputeTime;
    final String _fPart;
    final String _program;
    
    public AlternativeSpecificDetails(HecTime computeTime, String fPart, String program){
        this._lastComputeTime = computeTime;
        this._fPart = fPart;
        this._program = program;
    }
}
