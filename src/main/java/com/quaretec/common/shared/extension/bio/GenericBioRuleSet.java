package com.quaretec.common.shared.extension.bio;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioUtil;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.util.Calendar;

/**
 * Uniqueness rules evaluated against bios.
 * 
 */
public class GenericBioRuleSet {
    private static ILoggerCategory _log = ApplicationUtil.getLogger(GenericBioRuleSet.class);

    /**
     * the bio the rules are evaluated against
     */
    protected Bio _bio;

    /**
     * The rule methods below read the values to check from this bio.
     */
    public GenericBioRuleSet(Bio bio) {
        _bio = bio;
    }

    /**
     * Builds a single query that ORs one AND-clause for each alternate key set that needs
     * checking. It returns false when another bio matches. For example, an insert with sets {code}
     * and {name, region}, where region is null, gives ((T.code='A') OR (T.name='B' AND T.region IS
     * NULL)).
     */
    public static boolean isUnique(Bio bio, boolean isUpdate, FieldMappedAttributeType[][] altKeyFMBioAttributeTypes)
                            throws EpiException {
        // No key sets means nothing to check, and no query is run.
        if (altKeyFMBioAttributeTypes ==null || altKeyFMBioAttributeTypes.length == 0){
            return true;
        }
            
        
        String bioTypeName = bio.getTypeName();
        
        StringBuffer queryBuilder = new StringBuffer();
        String bioString= null;
        if (isUpdate){
            // On update, the clauses compare against the bio's own stored values through its
            // reference string instead of embedding literals.
            bioString = QueryHelper.getBioString(bio.getBioRef());
        } 
        boolean doSomeAKCheck = false;
            
        boolean needOr = false;

        //Loop through the Alternate Key Sets.  If any of the AK set are different and non null values, it will
        //need to validate.  We do this by building query dynamically.
        queryBuilder.append("(");
        for(int i = 0; i < altKeyFMBioAttributeTypes.length; i++){
            FieldMappedAttributeType[]    akTypes = altKeyFMBioAttributeTypes[i];
            
            if (akTypes == null || akTypes.length == 0){
                //If there is no attributes in the alternate key, skip to the next set.
                continue;
            }
            
            Object[] values = new Object[akTypes.length];
            boolean foundUpdateInThisAK  = false;
            boolean foundNonNullInThisAK = false;
            //Loop through all the attributes for any alternate key set and check for updates and non-nulls.
            //If both are true, need to execute rule.
            for (int j = 0; j < akTypes.length; j++){
                // Only asked on update. On insert the flag stays false, and the skip test below
                // ignores it.
                foundUpdateInThisAK  |= isUpdate && bio.hasBeenUpdated(akTypes[j].getName());
                values[j] = BioUtil.getUninitializedNull(bio, akTypes[j].getName());
                foundNonNullInThisAK |= (values[j] != null);
            }
            //If the key has a non null attribute and is a create OR is an update and something changed, we need to
            //execute the rule.
            if (!foundNonNullInThisAK || isUpdate && !foundUpdateInThisAK){
                //If all the keys are null or if its an update and all
                //values did not change, do not run any alternate key check for this AK set.
                continue;
            }
            else{
                //If it gets here, it needs to be validate, build the query clause.
                doSomeAKCheck = true;
                // OR goes only between clauses actually emitted, because skipped sets leave
                // nothing in the buffer.
                if (needOr){
                    queryBuilder.append(" OR ");
                }
                needOr = true;
                queryBuilder.append("(");
                for (int j = 0; j < akTypes.length; j++){
                    //Build the query using the alternate keys.
                    String attributeName = akTypes[j].getName();
                    Object value = values[j];
                    
                    if (j > 0){
                        queryBuilder.append(" AND ");
                    }
                    queryBuilder.append(bioTypeName).append(".").append(attributeName);
                    // A null part of a key is matched with IS NULL rather than '='.
                    if (value == null) {//is null
                         queryBuilder.append(" IS NULL");
                     } else {
                         if (isUpdate) {//Is an update
                             queryBuilder.append("=").append(bioString).append(".").append(attributeName);
                         } else {
                             // 6 is the date attribute type
                             if (akTypes[j].getAttributeType() == 6) {
                                 queryBuilder.append("=").append(
                                         QueryHelper.getDateString((Calendar) value));
                             } else {
                                 // Non-date values are escaped and quoted as strings.
                                 queryBuilder.append("='").append(
                                         QueryHelper.escape(value.toString())).append(
                                         "'");
                             }
                         }
                     }             
                }
                queryBuilder.append(")");
            }
       }
       // The outer parenthesis closes before the update exclusion is added, so AND NOT applies to
       // the whole OR group.
       queryBuilder.append(")");
       // When every set was skipped, the buffer holds only "()" and is never run.
       if (doSomeAKCheck == false){
           //So if nothing changed or all null, we know that we do not need to check anything.
           return true;
       }
       else{
           if (isUpdate) {
               // Excludes the bio itself, whose own stored row would otherwise always match.
               queryBuilder.append(" AND NOT(").append(bioTypeName).append("=").append(
                       bioString).append(")");
           }
       }
       String queryString= queryBuilder.toString();
       if(_log.isDebugEnabled()) {
           ApplicationUtil.debug(_log, "LOG_GENERICBIORULESET_1", "checkUniqueness the query is: {0}", new String[]{queryString});
       }
       Query query= new Query(bioTypeName, queryString, null);
        BioCollection bioCollection= bio.getUnitOfWork().findByQuery( query );
        if(bioCollection.size() > 0) {
            // A single match that is already deleted does not count. Two or more matches always
            // fail, even if some of them are deleted.
            if (!((bioCollection.size() == 1) && bioCollection.elementAt(0).isDeleted())){
                if(_log.isDebugEnabled()) {
                    ApplicationUtil.debug(_log, "LOG_GENERICBIORULESET_2", "There is already a {0} with the same alternate key values", new String[]{bioTypeName});
                }
                return false;
            }
        }
        return true;
     }



   /**
    * Rule that tests that the attribute/attribute combination is unique
    *
    * @param isUpdate is it an update rule
    * @param uniqueAttributeName the attribute which should be unique
    * @param owningAttributeName the name of the attribute that is the owner attribute in the relationship
    * @param bioPrimaryKeyName this is the name of the PK for the bio.
    * @return true or false depending upon the rule being validated
    */
   public boolean uniqueForOwner(boolean isUpdate, String uniqueAttributeName, String owningAttributeName, String bioPrimaryKeyName) throws EpiException {
      // Both attribute values, and the primary key on update, must be non-null, because toString
      // is called on each of them.
      String bioTypeName= null;
      StringBuffer queryExpression= new StringBuffer();

      bioTypeName= _bio.getActualTypeName();

      queryExpression.append(bioTypeName);
      queryExpression.append(".").append(uniqueAttributeName).append("='");
      queryExpression.append(QueryHelper.escape(_bio.get(uniqueAttributeName).toString()));
      queryExpression.append("' and ");
      queryExpression.append(bioTypeName);
      queryExpression.append(".").append(owningAttributeName).append("='");
      queryExpression.append(QueryHelper.escape(_bio.get(owningAttributeName).toString()));
      queryExpression.append("'");

      // On update, the bio's own primary key is excluded so that it does not match itself.
      if(isUpdate) {
         queryExpression.append(" and not(");
         queryExpression.append(bioTypeName);
         queryExpression.append(".").append(bioPrimaryKeyName).append("='");
         queryExpression.append(QueryHelper.escape(_bio.get(bioPrimaryKeyName).toString()));
         queryExpression.append("')");
      }

      if(_log.isDebugEnabled())
           ApplicationUtil.debug(_log, "LOG_GENERICBIORULESET_3", "uniqueForOwner query is: {0}", new String[]{queryExpression.toString()});

      Query query= new Query(bioTypeName, queryExpression.toString(), "");
      BioCollection bioCollection= _bio.getUnitOfWork().findByQuery( query );
      // Any match fails the rule, whether deleted or not; unlike isUnique, deleted matches get no
      // exception here.
      if(bioCollection.size() > 0) {
           if(_log.isDebugEnabled())
               ApplicationUtil.debug(_log, "LOG_GENERICBIORULESET_4", "another instance of this bio with the same {0} exists for this {1}", new String[]{uniqueAttributeName, owningAttributeName});
         return false;
      }
      return true;
   }



   /**
    * Rule that checks whether the owner has another bio with the given attribute value
    *
    * @param isUpdate is it an update rule
    * @param nonUniqueAttributeName the attribute that is non unique
    * @param nonUniqueAttributeValue the attribute value to look for
    * @param owningAttributeName the name of the attribute that is the owner attribute in the relationship
    * @param bioPrimaryKeyName this is the name of the PK for the bio.
    * @return true if such a bio exists, false otherwise
    */
   public boolean ownerHasBioWithAttributeValue(boolean isUpdate, String nonUniqueAttributeName, String nonUniqueAttributeValue, String owningAttributeName, String bioPrimaryKeyName) throws EpiException {
      ApplicationUtil.debug(_log, "LOG_GENERICBIORULESET_5", "in ownerHasBioWithAttributeValue");
      StringBuffer queryExpression= new StringBuffer();
      String bioTypeName= _bio.getActualTypeName();

      queryExpression.append(bioTypeName);
      queryExpression.append(".").append(nonUniqueAttributeName).append("='");
      // The value to look for comes from the caller, not the bio, and is escaped in the same way.
      queryExpression.append(QueryHelper.escape(nonUniqueAttributeValue));
      queryExpression.append("' and ");
      queryExpression.append(bioTypeName);
      queryExpression.append(".").append(owningAttributeName).append("='");
      queryExpression.append(QueryHelper.escape(_bio.get(owningAttributeName).toString()));
      queryExpression.append("'");

      if(isUpdate) {
         queryExpression.append(" and not(");
         queryExpression.append(bioTypeName);
         queryExpression.append(".").append(bioPrimaryKeyName).append("='");
         queryExpression.append(QueryHelper.escape(_bio.get(bioPrimaryKeyName).toString()));
         queryExpression.append("')");
      }

      if(_log.isDebugEnabled())
           ApplicationUtil.debug(_log, "LOG_GENERICBIORULESET_6", "ownerHasBioWithAttributeValue query is: {0}", new String[]{queryExpression.toString()});

      Query query= new Query(bioTypeName, queryExpression.toString(), "");
      BioCollection bioCollection= _bio.getUnitOfWork().findByQuery( query );
      // The sense is the reverse of uniqueForOwner: a match means true.
      if(bioCollection.size() > 0) {
         return true;
      }

      if(_log.isDebugEnabled())
         ApplicationUtil.debug(_log, "LOG_GENERICBIORULESET_7", "No bio with {0} = {1} exists for this {2}", new String[]{nonUniqueAttributeName, nonUniqueAttributeValue, owningAttributeName});

      return false;
   }
}
