package com.evrono.scm.eclipse.preference.fieldeditors;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;

/**
 * String field editor that can show a label in place of the stored value and exposes the text
 * control's editable, echo and verify settings.
 */
public class StringFieldEditor extends org.eclipse.jface.preference.StringFieldEditor
{
    private ILabelProvider labelProvider;
    
    /**
     * Creates a blank field editor.
     */
    protected StringFieldEditor()
    {
        super();
    }    
        
	/**
	 * Creates a StringField with limitless characters and single line mode
	 * 
	 * @param name the name of the preference this field editor works on
	 * @param labelText the label text of the field editor
     * @param parent the parent of the field editor's control
	 */
	public StringFieldEditor(String name, String labelText, Composite parent)
	{
		super(name, labelText, parent);
	}
	
	/**
	 * Creates a StringField with a certain number of characters
	 * 
	 * @param name the name of the preference this field editor works on
	 * @param labelText the label text of the field editor
	 * @param width character width of the field editor
     * @param parent the parent of the field editor's control
	 */
	public StringFieldEditor(String name, String labelText, int width, Composite parent)
	{
		super(name, labelText, width, parent);
	}
	
	
	/**
	 * Sets the labelProvider for this field editor.
	 * 
	 * @param labelProvider the labelProvider
	 */
	public void setLabelProvider(ILabelProvider labelProvider)
	{
	    this.labelProvider = labelProvider;
	}

	
	/**
	 * Returns the labelProvider used by this field editor.
	 * 
	 * @return the labelProvider (may be <code>null</code>)
	 */
	public ILabelProvider getLabelProvider()
	{
	    return this.labelProvider;
	}
	
	
    /**
     * determines if the editor should be editable or not
     * 
     * @param isEditable
     */
    public void setEditable(boolean isEditable)
    {
        // These helpers need the text control to exist, which is only true once the parent
        // constructor has created it.
        getTextControl().setEditable(isEditable);
    }
    
    /**
     * Returns whether the text can be changed by the user.
     * 
     * @return <true> if it is editable, <false> otherwise
     */
    public boolean isEditable()
    {
        return getTextControl().getEditable();
    }
    
    /**
     * Sets the echo character. If not set the UI platform's default echo char
     * will be used.
     *
     * @param echo the echo character
     */
    public void setEchoChar(char echo) { 
        getTextControl().setEchoChar(echo);
    } 
    
    /**
     * The echo character used by the control or <code>0</code> if no echo
     * character has been set.
     * 
     * @return the echo character
     */ 
    public char getEchoChar(){ 
        return getTextControl().getEchoChar();
    }

    /**
     * addVerifyListener
     * 
     * @param verifyListener
     */
    public void addVerifyListener(VerifyListener verifyListener)
    {
        getTextControl().addVerifyListener(verifyListener);
    }    
    
    
    /**
     * removeVerifyListener
     * 
     * @param verifyListener
     */
    public void removeVerifyListener(VerifyListener verifyListener)
    {
        getTextControl().removeVerifyListener(verifyListener);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.StringFieldEditor#doLoad()
     */
    protected void doLoad()
    {
        String value;
        IPreferenceStore preferenceStore;
        
        // With no label provider, loading works exactly as in the parent editor.
        if (labelProvider == null)
        {
            super.doLoad();
            return;
        }
        preferenceStore = getPreferenceStore();
        value = preferenceStore.getString(getPreferenceName());
        // The field shows the label provider's text for the stored value, not the value itself.
        value = labelProvider.getText(value);
        getTextControl().setText(value);
    }
    
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.StringFieldEditor#doLoadDefault()
     */
    protected void doLoadDefault()
    {
        String value;
        IPreferenceStore preferenceStore;
        
        // Loading the default follows the same rule as doLoad: it is mapped through the label
        // provider when one is set.
        if (labelProvider == null)
        {
            super.doLoadDefault();
            return;
        }
        preferenceStore = getPreferenceStore();
        value = preferenceStore.getDefaultString(getPreferenceName());
        value = labelProvider.getText(value);
        getTextControl().setText(value);
    }
    
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.StringFieldEditor#doStore()
     */
    protected void doStore()
    {
        // When a label provider is set, nothing is stored, because the text field holds a label
        // rather than the stored value.
        if (labelProvider == null)
        {
            super.doStore();
            return;
        }
    }
}
