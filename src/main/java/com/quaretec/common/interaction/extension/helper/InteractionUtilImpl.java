/*
 * Turns the record in focus into a readable one-line interaction summary, and formats time spans
 * in words. A constructor takes the focus bean from a form or a state and fills two maps from type
 * and reason key names to localized text. GenerateInteractionSummary then chains
 * GetInteractionSubject (fed by CheckforInteractionDirection), GetInteractionType,
 * GetInteractionReason and, depending on IsStatusOpen, one of the two state methods. Each of these
 * reads a lookup attribute from the focus and compares it, ignoring case, with the lookup ID that
 * ApplicationUtil returns for a known code. Texts come in the user's locale when a state was
 * given, otherwise in the metadata default locale.
 */
package com.quaretec.common.interaction.extension.helper;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class InteractionUtilImpl implements InteractionConstants {
    
    /**
     * _state only decides which locale is used for localized texts; when it is null the default
     * locale applies.
     */
    private StateInterface                  _state  = null;
    private DataBean                        _focus  = null;
    /**
     * _form supplies the routing reference widget's display value for the agent labels and the
     * assigned state. The state-only constructor leaves it null, so those paths need one of the
     * constructors that take a form.
     */
    private RuntimeFormInterface            _form   = null; 
    /**
     * _ltime holds the last day, hour or minute count computed by CalculateElapsedTime; it lives
     * on the instance, so every call overwrites it.
     */
    private Long                            _ltime  = null;
    
    /**
     * Map keys are literal strings such as "TYPE_EMAIL", and the values are localized texts. The
     * lookup methods derive codes from the keys, so the keys must keep their prefixes. With the
     * no-argument constructor both maps stay empty, and type and reason always come back as the
     * unknown text.
     */
    HashMap                                 _typeHash  = new HashMap();  
    HashMap                                 _reasonHash = new HashMap();
    
    /**
     * The no-argument constructor leaves focus, form and state null and both maps empty.
     */
    public InteractionUtilImpl() {
    }
    
    public InteractionUtilImpl(StateInterface state) throws Exception{
     
        // _state is assigned before the maps are filled, so the map texts use the user's locale.
        _state = state;
        _focus = _state.getFocus();
        
        //Init
        _typeHash = InitInteractionTypeHashMap();
        _reasonHash = InitInteractionReasonHashMap();
    }
    
    public InteractionUtilImpl(RuntimeFormInterface form) throws Exception{
        // No state is given here, so the map texts come in the default locale.
        _focus = form.getFocus();
        _form  = form;

        //Init
        _typeHash = InitInteractionTypeHashMap();
        _reasonHash = InitInteractionReasonHashMap();
    }
    
    public InteractionUtilImpl(RuntimeFormInterface form, StateInterface state) throws Exception{
        _state = state;
        _focus = form.getFocus();
        _form  = form;

        //Init
        _typeHash = InitInteractionTypeHashMap();
        _reasonHash = InitInteractionReasonHashMap();
    }
 
    private HashMap InitInteractionTypeHashMap() throws Exception{
        HashMap _hash = new HashMap();
          
        // The part after "TYPE_", lowercased, must equal the type lookup code, because
        // GetInteractionType strips the first 5 characters.
        _hash.put("TYPE_EMAIL",getLocalizedTextMessage(TYPE_EMAIL));  
        _hash.put("TYPE_CHAT",getLocalizedTextMessage(TYPE_CHAT));  
        _hash.put("TYPE_FAX",getLocalizedTextMessage(TYPE_FAX));  
        _hash.put("TYPE_TELEPHONE", getLocalizedTextMessage(TYPE_TELEPHONE)); 
        _hash.put("TYPE_LETTER",getLocalizedTextMessage(TYPE_LETTER)); 
        _hash.put("TYPE_WWW",getLocalizedTextMessage(TYPE_WWW)); 
        _hash.put("TYPE_OFXINT",getLocalizedTextMessage(TYPE_OFXINT)); 
        _hash.put("TYPE_UNKNOWN",getLocalizedTextMessage(TYPE_UNKNOWN));

        return _hash;
    }

    private HashMap InitInteractionReasonHashMap() throws Exception{
        HashMap _hash = new HashMap();

        // The part after "REASON_", lowercased, must equal the reason lookup code, because
        // GetInteractionReason strips the first 7 characters.
        _hash.put("REASON_NEW_REQUEST",getLocalizedTextMessage(REASON_NEW_REQUEST));  
        _hash.put("REASON_NEW_ORDER",getLocalizedTextMessage(REASON_NEW_ORDER));  
        _hash.put("REASON_UPDATE_REQUEST",getLocalizedTextMessage(REASON_UPDATE_REQUEST));  
        _hash.put("REASON_UPDATE_ORDER", getLocalizedTextMessage(REASON_UPDATE_ORDER)); 
        _hash.put("REASON_UPDATE_CUSTOMER_PROFILE",getLocalizedTextMessage(REASON_UPDATE_CUSTOMER_PROFILE)); 
        _hash.put("REASON_GENERAL_INQUIRY",getLocalizedTextMessage(REASON_GENERAL_INQUIRY));
        _hash.put("REASON_SALES_RELATED",getLocalizedTextMessage(REASON_SALES_RELATED));
        _hash.put("REASON_UNKNOWN",getLocalizedTextMessage(REASON_UNKNOWN));

        return _hash;
    }

    
    public long GetNumberofDays(long _time) throws Exception{
     
     long _day = 0;
      
     // Dividing by the double 86,400,000.0 and casting truncates toward zero; a negative span ends
     // as 0 through the check below. Example: 90,061,000 ms gives 1.04..., which truncates to 1.
     _day = (long) (_time /DAY_IN_MILISEC);     
     return (_day > 0 ? _day : 0);
    }

    public long GetNumberofHours(long _time) throws Exception{
     long _hour = 0;
      
     // Takes the remainder below one day, then whole hours. Example: 90,061,000 % 86,400,000 =
     // 3,661,000, and 3,661,000 / 3,600,000 truncates to 1.
     _hour = (long) (_time % DAY_IN_MILISEC);       
     _hour = (long) (_hour/HOUR_IN_MILISEC);
     
     return (_hour > 0 ? _hour : 0);
    }

    public long GetNumberofMinutes(long _time) throws Exception{     
     long _min = 0;

     // Strips days and hours, then whole minutes. Example: 3,661,000 % 3,600,000 = 61,000, and
     // 61,000 / 60,000 truncates to 1.
     _min = (long) (_time % DAY_IN_MILISEC);  
     _min = (long) (_min % HOUR_IN_MILISEC);  
     _min = (long) (_min/MIN_IN_MILISEC);  
     
     return (_min > 0 ? _min : 0);  
    }
    
    public long GetNumberofSeconds(long _time) throws Exception{     
     long _sec = 0;

     // The result stays in milliseconds: for 90,061,000 it is 61,000 % 60,000 = 1,000, not 1.
     _sec = (long) (_time % DAY_IN_MILISEC);  
     _sec = (long) (_sec % HOUR_IN_MILISEC);  
     _sec = (long) (_sec % MIN_IN_MILISEC);  
     
     return (_sec > 0 ? _sec : 0);  
    }
    
    public String CalculateElapsedTime(Calendar stime, Calendar etime) throws Exception{     
     String _label = "";
     Date _sDate = stime.getTime();
     Date _eDate = etime.getTime();
     
     long _stime = _sDate.getTime();
     long _etime = _eDate.getTime();
     // An end before the start counts as zero and returns "" below. Any span under one minute also
     // ends as "", since seconds are never added to the label.
     long _elapsedtime = (_etime >= _stime ? (_etime - _stime) : 0);
  
     if (_elapsedtime == 0){
      return _label;
     }
     
     //Days
     if (GetNumberofDays(_elapsedtime) > 0){
      // Each unit is added only when it is nonzero, in the singular when it is exactly 1. Example:
      // 90,061,000 ms gives "1 Day 1 Hr 1 Min " and 7,200,000 ms gives "2 Hrs ". The label always
      // ends with a space and uses English unit words.
      _ltime = new Long(GetNumberofDays(_elapsedtime));
      if (_ltime.longValue() == 1){
       _label = _ltime.toString() + " Day ";
      }
      else{
       _label = _ltime.toString() + " Days ";
      }
     }
     
     //Hours
     if (GetNumberofHours(_elapsedtime) > 0){
      _ltime = new Long(GetNumberofHours(_elapsedtime));
      if (_ltime.longValue() == 1){
       _label = (_label.length() > 0 ? _label : "") + _ltime.toString() + " Hr ";
      }
      else{
       _label = (_label.length() > 0 ? _label : "") + _ltime.toString() + " Hrs ";       
      }            
     }
     
     //Minutes
     if (GetNumberofMinutes(_elapsedtime) > 0){
      _ltime = new Long(GetNumberofMinutes(_elapsedtime));
      if (_ltime.longValue() == 1){
       _label = (_label.length() > 0 ? _label : "") + _ltime.toString() + " Min ";
      }
      else{
       _label = (_label.length() > 0 ? _label : "") + _ltime.toString() + " Mins ";
      }
     }
     
     return _label;
    }

    /**
     * Applies the same clamping as CalculateElapsedTime but returns the raw milliseconds.
     */
    public long GetElapsedTime(Calendar stime, Calendar etime) throws Exception{     
     Date _sDate = stime.getTime();
     Date _eDate = etime.getTime();
     
     long _stime = _sDate.getTime();
     long _etime = _eDate.getTime();
     long _elapsedtime = (_etime >= _stime ? (_etime - _stime) : 0);

     return _elapsedtime;
    }
    
    /*
     * Builds the summary line for the interaction from its direction subject,
     * type, reason, status and state.
     * Uses the routing reference code when the subject is an agent.
    */
    
    public String GenerateInteractionSummary() throws Exception{
     String _summary = "", _tempText = "";
     
     // When the subject comes back empty, the whole summary is empty and type, reason and status
     // are skipped.
     _summary = GetInteractionSubject(CheckforInteractionDirection());
     
     if (_summary.length() > 0){
      _summary += GetInteractionType();
     
      _summary += GetInteractionReason();
     
      // A status that is null, has no open lookup ID, or holds any other value takes the closed
      // branch.
      if (IsStatusOpen()){
       _tempText = GetStateforOpenInteraction();

       // Open gives the status text, then the state text, then "."; an unmatched state leaves just
       // the status text and ".".
       if (_tempText.length() >= 1 && _tempText != null){
        _tempText += ".";
       }
       else{
        _tempText = ".";
       }

       _summary += getLocalizedTextMessage(STATUS_OPEN) + _tempText;
      }
      else{
       _tempText = GetStateforClosedInteraction();

       // Closed puts ". " between the status and the state and adds no final period; with no
       // matching state the text ends as the status text plus ".".
       if (_tempText.length() >= 1 && _tempText != null){
        _summary += getLocalizedTextMessage(STATUS_CLOSED) + ". " + _tempText;
       }
       else{
        _tempText = ".";
        _summary += getLocalizedTextMessage(STATUS_CLOSED) + _tempText;
       }
      }      
     }
     
     return _summary;
    }

    /**
     * The direction is compared ignoring case, so the "Unknown" default from
     * CheckforInteractionDirection takes the unknown branch; a null direction throws
     * NullPointerException.
     */
    public String GetInteractionSubject(String direction) throws Exception{
     String _label = "";
     
     if (direction.compareToIgnoreCase(INBOUND) == 0){
        if (_focus.getValue(FULL_NAME) != null){
         // Inbound with a customer name gives "Customer *name*" followed by the localized inbound
         // text.
         _label = "Customer *" + this._focus.getValue(FULL_NAME).toString() + "*" + getLocalizedTextMessage(DIRECTION_INBOUND);
        }
        else{
         // Inbound without a name gives "" when no routing reference is set. Otherwise it gives
         // the agent's widget display value followed by " forwards ", with no localized direction
         // text.
         if (_focus.getValue(ROUTING_REFERENCE_CODE) == null){
          _label = ""; 
         }
         else{
          _label = "Agent *" + _form.getFormWidgetByName(ROUTING_REFERENCE_CODE).getDisplayValue().toString() + "* forwards ";    
         }
        }            
    }
    else{
     // The unknown direction prefers the customer name and falls back to the agent label.
     if (direction.compareToIgnoreCase(UNKNOWN) == 0){
      if (_focus.getValue(FULL_NAME) != null){
       _label = "Customer *" + this._focus.getValue(FULL_NAME).toString() + "*" + getLocalizedTextMessage(DIRECTION_UNKNOWN);
      }
      else{
       _label = "Agent *" + _form.getFormWidgetByName(ROUTING_REFERENCE_CODE).getDisplayValue().toString() + "*" + getLocalizedTextMessage(DIRECTION_UNKNOWN);
      }
     }
     else{
      // Any other direction, outbound included, is labeled as coming from the agent.
      _label = "Agent *" + _form.getFormWidgetByName(ROUTING_REFERENCE_CODE).getDisplayValue().toString() + "*" + getLocalizedTextMessage(DIRECTION_OUTBOUND);
     }            
    }            
    
    return _label;
   }

    public String CheckforInteractionDirection() throws Exception{
        // _direction stays "Unknown" when no lookup ID matches or the field is empty. Each check
        // compares the same field with a different lookup ID, and a later match overwrites an
        // earlier one.
        String _direction = "Unknown";
        String _lookid = ApplicationUtil.getLookupIDFromValue(BIO_TYPE, DIRECTION_LKP, INBOUND);

        if (_lookid != null && _focus != null && _focus.getValue(DIRECTION_LKP) != null){
            if (_focus.getValue(DIRECTION_LKP).toString().compareToIgnoreCase(_lookid) == 0){
                _direction =  INBOUND;
            }
        }            
      
        _lookid = ApplicationUtil.getLookupIDFromValue(BIO_TYPE, DIRECTION_LKP, OUTBOUND);
        if (_lookid != null && _focus != null && _focus.getValue(DIRECTION_LKP) != null){
            if (_focus.getValue(DIRECTION_LKP).toString().compareToIgnoreCase(_lookid) == 0){
                _direction =  OUTBOUND;
            }
        }            

        _lookid = ApplicationUtil.getLookupIDFromValue(BIO_TYPE, DIRECTION_LKP, UNKNOWN);
        if (_lookid != null && _focus != null && _focus.getValue(DIRECTION_LKP) != null){
            if (_focus.getValue(DIRECTION_LKP).toString().compareToIgnoreCase(_lookid) == 0){
                _direction =  UNKNOWN;
            }
        }
    
        return _direction; 
    }
    
    
    public String GetInteractionStatusLkp(String code_string) throws Exception{
     String _lookid = null;

     // A null code returns null without a lookup.
     if (code_string != null){
      _lookid = ApplicationUtil.getLookupIDFromValue(BIO_NAME, STATUS_LKP, code_string);
     }
     
     return _lookid;
    }

    public String GetInteractionType() throws Exception{
     String _type = getLocalizedTextMessage(TYPE_UNKNOWN), _lookupid = null;
     Iterator _keys = null;
     String _label = null;
     
     // The loop stops at the first key whose lookup ID equals the stored value. HashMap order is
     // not fixed, so if two codes had the same ID either one could win.
     _keys = _typeHash.keySet().iterator();

     while (_keys.hasNext()){
      _label = _keys.next().toString();
      // the key without its "TYPE_" prefix is the lookup code
      _lookupid = ApplicationUtil.getLookupIDFromValue(BIO_NAME, TYPE_LKP, _label.substring(5).toLowerCase());

      // A key without a lookup ID is skipped; a null focus or an empty field leaves the unknown
      // text.
      if (_lookupid != null && _focus != null && _focus.getValue(TYPE_LKP) != null){
       if (_focus.getValue(TYPE_LKP).toString().compareToIgnoreCase(_lookupid) == 0){
        _type = _typeHash.get(_label).toString();
        break;
       }

      }      
     }
     
     return _type;
    }

    public String GetInteractionReason() throws Exception{
     String _reason = getLocalizedTextMessage(REASON_UNKNOWN), _lookupid = null;
     Iterator _keys = null;
     String _label = null;
     
     _keys = _reasonHash.keySet().iterator();

     while (_keys.hasNext()){
      _label = _keys.next().toString();
      // the key without its "REASON_" prefix is the lookup code
      _lookupid = ApplicationUtil.getLookupIDFromValue(BIO_NAME, REASON_LKP, _label.substring(7).toLowerCase());

      // This check reads _focus without a null test, so the method needs a focus.
      if (_lookupid != null && _focus.getValue(REASON_LKP) != null){
       if (_focus.getValue(REASON_LKP).toString().compareToIgnoreCase(_lookupid) == 0){
        _reason = _reasonHash.get(_label).toString();
        break;
       }

      }      
     }
     
     return _reason;
    }

    /*Note: there is no hold state for interaction steps.*/

    public boolean IsStatusOpen() throws Exception{
     boolean _isopen = false;
     String _lookupid = null;
        
     // Only "open" is looked up; the method returns true only when the status field equals that
     // ID.
     _lookupid = ApplicationUtil.getLookupIDFromValue(BIO_NAME, STATUS_LKP, S_OPEN);

     if (_lookupid != null && _focus != null && _focus.getValue(STATUS_LKP) != null){
      if (_focus.getValue(STATUS_LKP).toString().compareToIgnoreCase(_lookupid) == 0){
        _isopen = true;
      }
     }
     
     return _isopen;
    }   

    public String GetStateforOpenInteraction() throws Exception{
     String _state = "", _lookupid = null;

     //New
     _lookupid = ApplicationUtil.getLookupIDFromValue(BIO_NAME, STATE_LKP, "open_new");
     
     // The three checks are independent; with distinct IDs at most one of them sets _state, and no
     // match leaves "".
     if (_lookupid != null && _focus != null && _focus.getValue(STATE_LKP) != null){
      if (_focus.getValue(STATE_LKP).toString().compareToIgnoreCase(_lookupid) == 0){
        _state = getLocalizedTextMessage(STATE_OPEN_NEW);
      }
     }
     
     //Assigned
     _lookupid = ApplicationUtil.getLookupIDFromValue(BIO_NAME, STATE_LKP, "open_assigned");

     if (_lookupid != null && _focus != null && _focus.getValue(STATE_LKP) != null){
      if (_focus.getValue(STATE_LKP).toString().compareToIgnoreCase(_lookupid) == 0){
        // The assigned text is followed by the routing reference widget's display value and "*",
        // so this branch needs a form.
        _state = getLocalizedTextMessage(STATE_OPEN_ASSIGNED) + _form.getFormWidgetByName(ROUTING_REFERENCE_CODE).getDisplayValue() + "*";
      }
     }

     //In progress
     _lookupid = ApplicationUtil.getLookupIDFromValue(BIO_NAME, STATE_LKP, "open_in_progress");
     
     if (_lookupid != null && _focus != null && _focus.getValue(STATE_LKP) != null){
      if (_focus.getValue(STATE_LKP).toString().compareToIgnoreCase(_lookupid) == 0){
       _state = getLocalizedTextMessage(STATE_OPEN_IN_PROGRESS);
      }
     }

     return _state;
    }

    public String GetStateforClosedInteraction() throws Exception{
     String _state = "", _lookupid = null;
     
     //Closed-Replied
     _lookupid = ApplicationUtil.getLookupIDFromValue(BIO_NAME, STATE_LKP, "closed_replied");

     // The four checks use the inline closed codes; an open-state value matches none of them and
     // returns "".
     if (_lookupid != null && _focus != null && _focus.getValue(STATE_LKP) != null){
      if (_focus.getValue(STATE_LKP).toString().compareToIgnoreCase(_lookupid) == 0){
       _state = getLocalizedTextMessage(STATE_CLOSED_REPLIED);
      }
     }     

     //Closed-Completed
     _lookupid = ApplicationUtil.getLookupIDFromValue(BIO_NAME, STATE_LKP, "closed_completed");

     if (_lookupid != null && _focus != null && _focus.getValue(STATE_LKP) != null){
      if (_focus.getValue(STATE_LKP).toString().compareToIgnoreCase(_lookupid) == 0){
       _state = getLocalizedTextMessage(STATE_CLOSED_COMPLETED);
      }
     }     

     //Closed-No answer
     _lookupid = ApplicationUtil.getLookupIDFromValue(BIO_NAME, STATE_LKP, "closed_no_answer");

     if (_lookupid != null && _focus != null && _focus.getValue(STATE_LKP) != null){
      if (_focus.getValue(STATE_LKP).toString().compareToIgnoreCase(_lookupid) == 0){
       _state = getLocalizedTextMessage(STATE_CLOSED_NO_ANSWER);
      }
     }     

     //Closed-Redirected
     _lookupid = ApplicationUtil.getLookupIDFromValue(BIO_NAME, STATE_LKP, "closed_redirected");

     if (_lookupid != null && _focus != null && _focus.getValue(STATE_LKP) != null){
      if (_focus.getValue(STATE_LKP).toString().compareToIgnoreCase(_lookupid) == 0){
       _state = getLocalizedTextMessage(STATE_CLOSED_REDIRECTED);
      }
     }     
     
     return _state;
    }

    private String getLocalizedTextMessage(String key) throws EpiException{
        String text = null;
        /* if the state is not null then it has user locale set */
        if (_state != null) {
            // Uses the user's locale from the state; without a state, the metadata default locale
            // applies.
            text = MetaDataAccess.getInstance().getLocalizedTextMessage(key, _state.getUser().getLocale());
        } else {
            text = MetaDataAccess.getInstance().getLocalizedTextMessage(key, Metadata.getInstance().getDefaultLocale());
        }
        return text;
    }


}
