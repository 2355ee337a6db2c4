package com.quaretec.common.shared.extension.bio;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;

/**
 *
 * Helper class to check alternate keys and
 * send a user exception if they are not unique.
 */
public class CheckAlternateKeys extends BioExtensionBase {

    private static final String ALTERNATE_KEY_VIOLATED_ERROR = "ALTERNATE_KEY_VIOLATED_ERROR";

    private static final String ERROR_DUPLICATE_SHORTCUT = "ERROR_DUPLICATE_SHORTCUT";
    
    private static ILoggerCategory _log = ApplicationUtil.getLogger(CheckAlternateKeys.class);


    /**
     * A violated key is reported by the exception thrown from the check, so the return value never
     * signals it.
     */
    protected int bioFinalBeforeUpdate( EpnyServiceContext serviceContext, Bio bio ) throws EpiException {
        checkAlternateKeysNotViolated(bio, true);

        return 0;
    }// bioFinalBeforeUpdate


    protected int bioFinalBeforeInsert( EpnyServiceContext serviceContext, Bio bio ) throws EpiException {
      checkAlternateKeysNotViolated(bio, false);
      return 0;
    }// bioFinalBeforeInsert


  /**
   * Checks the values of the alternate key and
   * send an exception if they are not unique and should be.
   *
   * @param bio the Bio instance.
   * @param isUpdate the update event flag, if otherwise, false for insert.
   * @throws EpiException
   * @throws UserException
   */
   private void checkAlternateKeysNotViolated( Bio bio, boolean isUpdate ) throws EpiException, UserException {
      EpnyServiceManagerServer esms = null;
      try {
        esms = EpnyServiceManagerServer.getInstance();
      } catch (EpiRuntimeException ere) {
        ApplicationUtil.debug(_log, "ERROR_GETTING_EPNYSERVICEMANAGERINSTANCE", "There was an error getting an instance of the EpnyServiceManagerServer");
      }

      // The caller's context is stored before switching to the super user so that the finally
      // block can restore it. If no instance could be obtained, the check runs under the caller's
      // own context.
      if(esms != null){
        esms.storeUserContext();
        esms.setSuperUserContext();
      }
      try{
        BioType bioType = Metadata.getInstance(bio.getUnitOfWork().getApplicationName()).getBioType(bio.getActualTypeName());
        // Cast to the actual type so that the attributes of that type's alternate keys can be
        // read.
        bio= bio.cast(bioType.getName());
        checkBioAlternateKeysNotViolated(bio, bioType, isUpdate);

        // navigate up the super class chain
        while(bioType.isSubclass()) {
           // Each supertype declares its own alternate keys, so they are checked level by level.
           // The first violation stops the walk.
           bioType= bioType.getSuperclass();
           bio= bio.cast(bioType.getName());
           checkBioAlternateKeysNotViolated(bio, bioType, isUpdate);
        }
      } finally {
        // Restored even when a UserException reports a violation.
        if(esms != null){
          esms.revertStoredUserContext();
        }
      }
   }// checkAlternateKeysNotViolated


   /**
    * Check the alternate keys values <br>
    */
   private void checkBioAlternateKeysNotViolated( Bio bio, BioType bioType, boolean isUpdate ) throws EpiException, UserException {
     FieldMappedAttributeType[][] akAttributes= bioType.getAKAttributeTypes();
     // check to see if the key already exists
     if(!GenericBioRuleSet.isUnique(bio, isUpdate, akAttributes))
     {
         // This type gets its own error key, which names the duplicated shortcut value.
         if (bio.getActualTypeName().equalsIgnoreCase("message_template")){
             throw new UserException(ERROR_DUPLICATE_SHORTCUT, 
                     "There is already an e-mail template with the same " + 
                     "values for its alternate key:[{0}] , select a different shortcut.",
                     new Object[] {bio.get("shortcut")});
         }
         else{
             throw new UserException(ALTERNATE_KEY_VIOLATED_ERROR, new Object[0]);
         }
     }      
   }// checkBioAlternateKeysNotViolated
}
