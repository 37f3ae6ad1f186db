package com.evrono.scm.eclipse.ui.widgets;

import com.evrono.scm.eclipse.event.ChangeSupport;
import com.evrono.scm.eclipse.ui.validator.EmptyStringValidator;
import com.evrono.scm.eclipse.util.JavaUtils;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A widget that displays a delimited list of items in a table viewer and allows you to manage the list
 */
public class DelimitedListField extends Composite
{
    /**
     * Style flags are distinct bits so any mix can be ORed together; 0 means no buttons at all.
     */
    public static final int NEW = 0x1;
    public static final int EDIT = 0x2;
    public static final int DELETE = 0x4;
    public static final int MOVE = 0x8;
    public static final int ALL = NEW | EDIT | DELETE | MOVE;

    private TableViewer tableViewer;
    private String delimiter = ",";
    private ArrayList<String> data = new ArrayList<String>();
    private ChangeListener changeListeners;

    /**
     * Constructor
     * 
     * @param parent
     *            - parent composite
     * @param style
     *            - 0 no buttons, otherwise a bitwise combination of NEW | EDIT | DELETE | MOVE
     */
    public DelimitedListField(Composite parent, int style)
    {
        super(parent, SWT.NONE);
        // With no buttons the table fills a single column; otherwise the buttons stack in a second
        // column beside it.
        GridLayout gridLayout = new GridLayout(style == 0 ? 1 : 2, false);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.verticalSpacing = 0;
        setLayout(gridLayout);
        // SWT.SINGLE keeps at most one selected row, so every handler can use a single selection
        // index.
        tableViewer = new TableViewer(this, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER | SWT.H_SCROLL);
        tableViewer.setContentProvider(new ContentProvider());
        // Each button gets its own GridData with the same fill and top alignment.
        int numberOfButtons = 0;
        if (JavaUtils.isSet(NEW, style))
        {
            numberOfButtons++;
            Button button = new Button(this, SWT.PUSH);
            button.setLayoutData(createButtonGridData());
            button.setText("New...");
            new NewHandler(button);
        }
        if (JavaUtils.isSet(EDIT, style))
        {
            // Double-click editing is wired only when EDIT is set; the index check skips clicks
            // that leave nothing selected.
            tableViewer.addDoubleClickListener(new IDoubleClickListener()
            {
                @Override
                public void doubleClick(DoubleClickEvent evt)
                {
                    int index = tableViewer.getTable().getSelectionIndex();
                    if (index != -1)
                    {
                        String item = data.get(index);
                        doEditItem(index, item);
                    }
                }
            });
            numberOfButtons++;
            Button button = new Button(this, SWT.PUSH);
            button.setLayoutData(createButtonGridData());
            button.setText("Edit...");
            button.setEnabled(false);
            new EditHandler(button);
        }
        if (JavaUtils.isSet(DELETE, style))
        {
            numberOfButtons++;
            Button button = new Button(this, SWT.PUSH);
            button.setLayoutData(createButtonGridData());
            button.setText("Delete");
            button.setEnabled(false);
            new DeleteHandler(button);
        }
        if (JavaUtils.isSet(MOVE, style))
        {
            // MOVE adds two buttons, so it counts twice toward the table's vertical span.
            numberOfButtons += 2;
            Button button = new Button(this, SWT.PUSH);
            button.setLayoutData(createButtonGridData());
            button.setText("Move Up");
            button.setEnabled(false);
            new MoveUpHandler(button);
            button = new Button(this, SWT.PUSH);
            button.setLayoutData(createButtonGridData());
            button.setText("Move Down");
            button.setEnabled(false);
            new MoveDownHandler(button);
        }
        // The table spans as many rows as there are buttons so it runs down beside the whole
        // button column; with style ALL that is five rows.
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        gridData.verticalSpan = numberOfButtons;
        tableViewer.getTable().setLayoutData(gridData);
    }

    /**
     * Creates the layout data for one button
     */
    private static GridData createButtonGridData()
    {
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace = false;
        gridData.verticalAlignment = SWT.TOP;
        return gridData;
    }

    /**
     * Creates the validator for item input; empty input and input containing the delimiter are rejected
     */
    private IInputValidator createItemValidator()
    {
        return new IInputValidator()
        {
            @Override
            public String isValid(String newText)
            {
                String message = EmptyStringValidator.INSTANCE.isValid(newText);
                if (message == null && newText.trim().contains(delimiter))
                {
                    message = "The item must not contain \"" + delimiter + "\"";
                }
                return message;
            }
        };
    }

    /**
     * Implements the field's content provider
     * The elements are taken from the field's item list
     */
    private class ContentProvider implements IStructuredContentProvider
    {
        @Override
        public void dispose()
        {
        }

        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {
        }

        @Override
        public Object[] getElements(Object root)
        {
            // Elements come from the current data list rather than the viewer input, so the table
            // always shows the list that fireChange last set.
            return data.toArray();
        }
    }

    /**
     * Adds a change listener to the field
     * 
     * @param changeListener
     *            - ChangeListener
     */
    public void addChangeListener(ChangeListener changeListener)
    {
        // The listeners are kept in one ChangeListener value that ChangeSupport adds to, so
        // fireChange makes a single call.
        changeListeners = ChangeSupport.add(changeListeners, changeListener);
    }

    /**
     * Removes the change listener from the field
     * 
     * @param changeListener
     *            - ChangeListener
     */
    public void removeChangeListener(ChangeListener changeListener)
    {
        changeListeners = ChangeSupport.remove(changeListeners, changeListener);
    }

    /**
     * Set the delimiter (default is comma)
     * 
     * @param delimiter
     *            - string
     */
    public void setDelimiter(String delimiter)
    {
        this.delimiter = delimiter;
    }

    /**
     * Returns the delimiter
     * 
     * @return the current delimiter
     */
    public String getDelimiter()
    {
        return delimiter;
    }

    /**
     * Sets input to the table viewer
     * 
     * @param value
     *            - delimited string of items
     */
    public void setValue(String value)
    {
        // Null is treated as an empty string, so the list gets parsed from "" instead of failing.
        if (value == null)
        {
            value = "";
        }
        // The old list is replaced rather than changed in place, and the new items are split with
        // the delimiter that is current right now.
        data = JavaUtils.toList(value, this.delimiter);
        tableViewer.setInput(data);
        fireChange();
    }

    /**
     * Returns a delimited list of the items in the viewer
     * 
     * @return delimited list of items
     */
    public String getValue()
    {
        // Joins with the current delimiter, so calling setDelimiter after setValue changes how the
        // same items come back.
        return JavaUtils.toDelimitedList(delimiter, data);
    }

    /**
     * Refreshes the viewer, sets the selection and fires a change event
     * 
     * @param text
     *            - text representing the item to select after the refresh
     */
    private void fireChange(String text)
    {
        // Setting the input again makes the table show the changed list before the selection is
        // applied.
        tableViewer.setInput(data);
        // Selection matches by element equality, so if there are duplicate strings the first one
        // that matches can be selected instead of the one that was edited or moved.
        tableViewer.setSelection(new StructuredSelection(text));
        // Focus goes back to the table so the keyboard can carry on from the selected item after a
        // button press.
        tableViewer.getTable().setFocus();
        fireChange();
    }

    /**
     * Fires a change event
     */
    private void fireChange()
    {
        if (changeListeners != null)
        {
            // The event source is this field, so listeners can call getValue on it.
            changeListeners.stateChanged(new ChangeEvent(this));
        }
    }

    /**
     * Shows an input dialog for the new list item
     */
    protected void doNewItem()
    {
        InputDialog inputDialog = new InputDialog(getShell(),
                "RTB", "New", "", createItemValidator());
        if (inputDialog.open() == Window.OK)
        {
            // The validator rejects empty input; the value is trimmed, so surrounding spaces never
            // get stored.
            newItem(inputDialog.getValue().trim());
        }
    }

    /**
     * Adds the new item to the list
     * 
     * @param item
     *            - new item
     */
    protected void newItem(String item)
    {
        // The table's item count equals data.size() after a refresh, so the new item is added at
        // the end.
        data.add(tableViewer.getTable().getItemCount(), item);
        fireChange(item);
    }

    /**
     * Shows an input dialog for the item to edit
     * 
     * @param index
     *            - selected index
     * @param item
     *            - item to edit
     */
    protected void doEditItem(int index, String item)
    {
        InputDialog inputDialog = new InputDialog(getShell(),
                "RTB", "Edit", item, createItemValidator());
        if (inputDialog.open() == Window.OK)
        {
            editItem(index, inputDialog.getValue().trim());
        }
    }

    /**
     * Replaces the existing item with the new item in the list
     * 
     * @param index
     *            - original item's index
     * @param item
     *            - new item
     */
    protected void editItem(int index, String item)
    {
        // The index must still be valid; it comes from the selection at the time the dialog was
        // opened.
        data.set(index, item);
        fireChange(item);
    }

    /**
     * Handles the event sent when the new button has been pressed
     */
    private class NewHandler extends SelectionAdapter
    {
        /**
         * Constructor
         * 
         * @param button
         *            - new button
         */
        private NewHandler(Button button)
        {
            button.addSelectionListener(this);
        }

        @Override
        public void widgetSelected(SelectionEvent evt)
        {
            doNewItem();
        }
    }

    /**
     * Handles the event sent when the edit button has been pressed
     */
    private class EditHandler extends SelectionAdapter implements ISelectionChangedListener
    {
        private Button button;

        /**
         * Constructor
         * 
         * @param button
         *            - edit button
         */
        private EditHandler(Button button)
        {
            this.button = button;
            tableViewer.addSelectionChangedListener(this);
            button.addSelectionListener(this);
        }

        @Override
        public void selectionChanged(SelectionChangedEvent evt)
        {
            // Edit is enabled only while a row is selected, which keeps the index below from being
            // -1.
            button.setEnabled(!evt.getSelection().isEmpty());
        }

        @Override
        public void widgetSelected(SelectionEvent evt)
        {
            int index = tableViewer.getTable().getSelectionIndex();
            String item = data.get(index);
            doEditItem(index, item);
        }
    }

    /**
     * Handles the event sent when the delete button has been pressed
     */
    private class DeleteHandler extends SelectionAdapter implements ISelectionChangedListener
    {
        private Button button;

        /**
         * Constructor
         * 
         * @param button
         *            - delete button
         */
        private DeleteHandler(Button button)
        {
            this.button = button;
            tableViewer.addSelectionChangedListener(this);
            button.addSelectionListener(this);
        }

        @Override
        public void selectionChanged(SelectionChangedEvent evt)
        {
            button.setEnabled(!evt.getSelection().isEmpty());
        }

        @Override
        public void widgetSelected(SelectionEvent evt)
        {
            int index = tableViewer.getTable().getSelectionIndex();
            data.remove(index);
            // After a delete, the row before the removed one is selected, or row 0 when the first
            // row was removed; when the list is empty, "" matches no row and the selection is
            // cleared.
            fireChange(data.isEmpty() ? "" : data.get(Math.max(0, index - 1)));
        }
    }

    /**
     * Handles the event sent when the move up button has been pressed
     */
    private class MoveUpHandler extends SelectionAdapter implements ISelectionChangedListener
    {
        private Button button;

        /**
         * Constructor
         * 
         * @param button
         *            - move up button
         */
        private MoveUpHandler(Button button)
        {
            this.button = button;
            tableViewer.addSelectionChangedListener(this);
            button.addSelectionListener(this);
        }

        @Override
        public void selectionChanged(SelectionChangedEvent evt)
        {
            int index = tableViewer.getTable().getSelectionIndex();
            // Disabled when row 0 is selected or nothing is, so index - 1 below is never negative.
            button.setEnabled(index > 0);
        }

        @Override
        public void widgetSelected(SelectionEvent evt)
        {
            int index = tableViewer.getTable().getSelectionIndex();
            String text = data.get(index);
            // Swapping the two entries in place keeps the size unchanged; the moved item then gets
            // selected again, so the button states follow it.
            data.set(index, data.get(index - 1));
            data.set(index - 1, text);
            fireChange(text);
        }
    }

    /**
     * Handles the event send when the move down button has been pressed
     */
    private class MoveDownHandler extends SelectionAdapter implements ISelectionChangedListener
    {
        private Button button;

        /**
         * Constructor
         * 
         * @param button
         *            - move down button
         */
        private MoveDownHandler(Button button)
        {
            this.button = button;
            tableViewer.addSelectionChangedListener(this);
            button.addSelectionListener(this);
        }

        @Override
        public void selectionChanged(SelectionChangedEvent evt)
        {
            int index = tableViewer.getTable().getSelectionIndex();
            int itemCount = tableViewer.getTable().getItemCount();
            // Enabled only when a row is selected and it is not the last one, so index + 1 stays
            // in range.
            button.setEnabled(index > -1 && index < itemCount - 1);
        }

        @Override
        public void widgetSelected(SelectionEvent evt)
        {
            int index = tableViewer.getTable().getSelectionIndex();
            String text = data.get(index);
            data.set(index, data.get(index + 1));
            data.set(index + 1, text);
            fireChange(text);
        }
    }
}
