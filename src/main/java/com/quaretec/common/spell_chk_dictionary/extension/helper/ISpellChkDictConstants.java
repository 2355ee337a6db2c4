/*
 * Shared string names for the spell-check dictionary bio, the user data bio, and the attributes
 * for dictionary name, user data id, text words and locale id.
 */
package com.quaretec.common.spell_chk_dictionary.extension.helper;

public interface ISpellChkDictConstants {
	public static final String SPELL_CHK_DICT_BIO = "e_spell_chk_dictionary";
	public static final String  USER_DATA_BIO = "user_data";
	public static final String  SPELL_CHK_DICT_NAME= "spell_chk_dictionary_name";
	public static final String  USER_DATA_ID = "user_data_id";
	public static final String  TEXT_WORDS = "text_words";
	public static final String  LOCALE_ID = "locale_id";
	
	
	
}
