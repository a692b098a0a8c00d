/*
 * Form for entering a high-score name. Typing adds OK and delete commands. OK with a non-blank
 * name stores Config.score in the selected slot, writes the score file and returns to screen 14 on
 * the game canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

class NameInputForm extends Form implements CommandListener, ItemStateListener {
	public Command okCommand;
	public Command deleteCommand;
	public TextField nameField;

	private GameScreen game;

	NameInputForm(GameScreen game) {
		super(Strings.getString(48));
		this.game = game;
		nameField = new TextField("", "", GameScreen.scoreNameLength, TextField.ANY);
		append(nameField);
		setCommandListener(this);
		setItemStateListener(this);
	}

	public void commandAction(Command command, Displayable displayable) {
		if(command==okCommand && nameField.getString().trim().length() > 0){
			GameScreen.saveScore(GameScreen.getSelectedScoreSlot(), nameField.getString(), Config.score);
			Resources.saveFile(GameScreen.scoreFileName, GameScreen.scoreData);
			
			try{
				Thread.sleep(1000);
			}
			catch(Exception e){
			}
			
			GameScreen.setScreen(14);
			
			game.showNotify();
			
			GameScreen.display.setCurrent(BarbarianSnake.game);
		} else if(command==deleteCommand){
			// Delete drops the last character, then calls notifyStateChanged so itemStateChanged
			// updates the commands for the shorter text.
			nameField.setString(nameField.getString().substring(0, nameField.getString().length() - 1));
			nameField.notifyStateChanged();
		}
	}

	public void itemStateChanged(Item item) {
		if(item==nameField){
			// Both commands are recreated only when the text is non-empty and one is missing, so
			// further typing adds no duplicates; emptying the field removes only delete, and
			// commandAction ignores OK on blank text.
			if(nameField.getString().length() > 0 && (okCommand==null || deleteCommand==null)){
				if(okCommand!=null) removeCommand(okCommand);
				if(deleteCommand!=null) removeCommand(deleteCommand);
				
				okCommand = new Command(Strings.getString(2), Command.OK, 1);
				deleteCommand = new Command(Strings.getString(1), Command.CANCEL, 1);
				
				addCommand(okCommand);
				addCommand(deleteCommand);
			} else if(nameField.getString().length() <= 0 && deleteCommand!=null){
				removeCommand(deleteCommand);
				deleteCommand = null;
			}
		}
	}
}
