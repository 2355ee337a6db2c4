package com.quaretec.common.interaction.extension.bio;

import com.quaretec.common.interaction.extension.helper.InteractionConstants;

/**
 * The interaction constants as the request helpers name them; they stand in InteractionConstants.
 */
public interface IInteractionConstants extends InteractionConstants {
}
