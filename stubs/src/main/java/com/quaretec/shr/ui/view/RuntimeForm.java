// Stand-in for the CRM platform's runtime form (not part of this project): a named form with a focus bean,
// widgets, and sub slots holding child forms.
package com.quaretec.shr.ui.view;

import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.StateInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuntimeForm implements RuntimeFormInterface {
    /** A slot of a form, holding the forms shown in it. */
    public static class Slot implements SlotInterface {
        private final List<RuntimeFormInterface> forms = new ArrayList<>();

        public RuntimeFormInterface getForm(int index) {
            return forms.get(index);
        }
    }

    private final String name;
    private final DataBean focus;
    private RuntimeForm parent;
    private final Map<String, Slot> slots = new HashMap<>();
    private final List<RuntimeFormWidgetInterface> widgets = new ArrayList<>();

    public RuntimeForm(String name, DataBean focus) {
        this.name = name;
        this.focus = focus;
    }

    /** Shows the child form in the named sub slot of this form. */
    public RuntimeForm setSubSlot(String slotName, RuntimeForm child) {
        Slot slot = new Slot();
        slot.forms.add(child);
        child.parent = this;
        slots.put(slotName, slot);
        return this;
    }

    public RuntimeForm addWidget(RuntimeFormWidgetInterface widget) {
        widgets.add(widget);
        return this;
    }

    public RuntimeFormInterface getParentForm(StateInterface state) {
        return parent;
    }

    public String getName() {
        return name;
    }

    public SlotInterface getSubSlot(String slotName) {
        return slots.get(slotName);
    }

    public DataBean getFocus() {
        return focus;
    }

    public int getNumFormWidgets() {
        return widgets.size();
    }

    public RuntimeFormWidgetInterface getFormWidgetByIndex(int index) {
        return widgets.get(index);
    }
}
