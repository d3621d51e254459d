/*
 * Builds the loadout shop screen on a 480x320 stage: a coin count, a random shop quip, a preview
 * of the squid wearing its equipped items, and a scrollable list of item rows split into Passive
 * and Active tabs. create() builds every actor once, and show() reloads the saved preferences and
 * rebuilds the item rows before taking input. Tapping a row opens a dialog that buys, equips or
 * unequips that item; buying deducts coins, saves an owned flag and then offers to equip. The coin
 * string, the preferences, LoadoutManager.slot and itemButtons (kept in the same order as
 * GameAssets.items) are shared by all of these paths. create() must run before show() or resize(),
 * which use the stage, the tables and the Back and Help buttons it makes.
 */
package com.privelor.squidrun.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.privelor.squidrun.GameAssets;
import com.privelor.squidrun.SquidRunGame;
import com.privelor.squidrun.entities.Entity;
import com.privelor.squidrun.itemManager.LoadoutManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class LoadoutScreen extends SquidRunScreen {

    Stage stage;
    ImageTextButton.ImageTextButtonStyle tButtonStyle;
    TextureAtlas textureAtlas;
    Skin skin;
    Label.LabelStyle labelStyle;
    Image bgImage, img_TitleBoard, img_Coin, img_ShopKeeper, img_Squid, img_SquidCoat,
            img_Hat, img_Hair, img_Monocle, img_Comb, img_Speed, img_Coat;
    Label text_ShopTitle, text_ShopText, text_Coins;
    TextButton button_Menu, button_Help;
    String Coins;
    Table itemTable, itemActiveTable, itemPassiveTable;
    /**
     * One button per row of GameAssets.items, at the same index; equipItem and resetTheme find a
     * row's button by that index.
     */
    ImageTextButton[] itemButtons = new ImageTextButton[GameAssets.items.length];
    Preferences gamePreferences;
    ScrollPane itemActiveScrollPane, itemPassiveScrollPane;
    /**
     * Maps each wearable EntityID to its overlay image on the preview squid; updateItemPreview
     * looks up slot contents here.
     */
    Map<Entity.EntityID, Image> itemImageMap = new HashMap<Entity.EntityID, Image>(6);
    float  prevResolutionX = 480, prevResolutionY = 320, prevButtonResX = 120, prevButtonResY = 40, newScaleX, newScaleY;

    public LoadoutScreen(SquidRunGame game)
    {
        super(game);
    }

    @Override
    public void create() {
        // Preferences are loaded first so Coins is set before text_Coins is built from it further
        // down.
        updatePreferences();
        // Every hard-coded position below is in these 480x320 virtual units, which the stretch
        // viewport scales to fill the window.
        stage = new Stage(new StretchViewport(480, 320));

        bgImage = new Image(gameAssets.shopBG);
        img_TitleBoard = new Image(gameAssets.shopTitleBoard);
        img_Coin = new Image(gameAssets.coinFrames[0]);
        img_ShopKeeper = new Image(gameAssets.shopKeeperTexture);
        img_Squid = new Image(gameAssets.playerFrames[0]);
        img_SquidCoat = new Image(gameAssets.playerCoatFrames[0]);
        img_Hat = new Image(gameAssets.hatTexture);
        img_Hair = new Image(gameAssets.timelessHairTexture);
        img_Monocle = new Image(gameAssets.monocleTexture);
        img_Comb = new Image(gameAssets.combTexture);
        img_Speed = new Image(gameAssets.speedTexture);
        img_Coat = new Image(gameAssets.coatTexture);

        textureAtlas = new TextureAtlas(gameAssets.buttonTexture);
        skin = new Skin();
        skin.addRegions(textureAtlas);

//--------------- Shop title text table ---------------------------

        text_ShopTitle = new Label("Cpt. Crustacean's Wacky Creations",
                                        new Label.LabelStyle(gameAssets.uiFontStd, Color.WHITE));

        Random rand = new Random();
        // nextInt(length) returns an index from 0 to length-1, so each quip can be picked.
        final String shopText = GameAssets.shopQuips[rand.nextInt(GameAssets.shopQuips.length)];

        // The leading newline puts the quip one line below the shop title in the title table.
        text_ShopText = new Label(""+"\n"+shopText, new Label.LabelStyle(gameAssets.smallFont, Color.WHITE));
        text_Coins = new Label(Coins, new Label.LabelStyle(gameAssets.smallFont, Color.WHITE));

        final Table titleTable = new Table();
        titleTable.add(text_ShopTitle).row();
        titleTable.add(text_ShopText);

//--------------- Item buttons --------------------
        tButtonStyle = new ImageTextButton.ImageTextButtonStyle();
        // Base style shared by the row buttons; each row copies it after setting its own image, so
        // later changes to this object don't reach existing rows.
        tButtonStyle.up = gameAssets.skin.getDrawable("default-round");
        tButtonStyle.down = gameAssets.skin.getDrawable("default-round-down");
        tButtonStyle.font = gameAssets.medFont;

        itemTable = new Table();

        itemTable.setWidth(480);
        itemTable.setHeight(160 * 1.169590643f);

        HorizontalGroup group = new HorizontalGroup();
        Button tab1 = new TextButton("Passive", gameAssets.skin, "toggle");
        Button tab2 = new TextButton("Active", gameAssets.skin, "toggle");

        // getStyle() returns the style object the skin holds for "toggle", so these edits apply to
        // both tabs at once; an unchecked tab draws the pressed-looking drawable and the checked
        // tab the plain one.
        tab1.getStyle().up = gameAssets.skin.getDrawable("default-round-down");
        tab2.getStyle().up = gameAssets.skin.getDrawable("default-round-down");

        tab1.getStyle().down = gameAssets.skin.getDrawable("default-round");
        tab2.getStyle().down = gameAssets.skin.getDrawable("default-round");

        tab1.getStyle().checked = gameAssets.skin.getDrawable("default-round");
        tab2.getStyle().checked = gameAssets.skin.getDrawable("default-round");
        group.addActor(tab1);
        group.addActor(tab2);

        itemTable.add(group);
        itemTable.row();

        itemPassiveTable = new Table();
        itemPassiveTable.setSkin(gameAssets.skin);
        // Each row fills the table width, is 53 units tall and has a 1-unit gap below it.
        itemPassiveTable.defaults().expand().fill().padBottom(1f).height(53f);

        itemActiveTable = new Table();
        itemActiveTable.setSkin(gameAssets.skin);
        itemActiveTable.defaults().expand().fill().padBottom(1f).height(53f);

        itemPassiveScrollPane = new ScrollPane(itemPassiveTable, gameAssets.skin);
        // With fading off the scroll bar stays drawn, showing that the list can scroll.
        itemPassiveScrollPane.setFadeScrollBars(false);

        itemPassiveScrollPane.addListener(new InputListener()
        {
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button)
            {
                // Stopping the event keeps touches inside the pane from propagating to the actors
                // above it; returning true claims the touch so later events for that pointer reach
                // this listener.
                event.stop();
                return true;
            }
        });

        itemActiveScrollPane = new ScrollPane(itemActiveTable, gameAssets.skin);
        itemActiveScrollPane.setFadeScrollBars(false);

        itemActiveScrollPane.addListener(new InputListener()
        {
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button)
            {
                event.stop();
                return true;
            }
        });

        // Both panes sit in the same area; the tab listener makes exactly one visible, and an
        // invisible actor gets no touches.
        Stack itemContent = new Stack();
        itemContent.addActor(itemPassiveScrollPane);
        itemContent.addActor(itemActiveScrollPane);

        itemTable.add(itemContent).expand().fill();

        ChangeListener tab_listener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Visibility follows the checked state, so Passive shows when tab1 is checked and
                // Active when tab2 is.
                itemPassiveScrollPane.setVisible(tab1.isChecked());
                itemActiveScrollPane.setVisible(tab2.isChecked());
            }
        };

        // The listener is attached before the tabs join the group: with a minimum of one checked,
        // adding tab1 checks it, which fires the listener and hides the Active pane from the
        // start.
        tab1.addListener(tab_listener);
        tab2.addListener(tab_listener);

        ButtonGroup tabs = new ButtonGroup();
        // Minimum and maximum of one keeps exactly one tab checked; checking the other tab
        // unchecks the current one.
        tabs.setMinCheckCount(1);
        tabs.setMaxCheckCount(1);
        tabs.add(tab1);
        tabs.add(tab2);

        for(int i = 0; i < GameAssets.items.length; i++) {
            // Row layout as read below: 0 item id, 1 display name, 2 slot number, 3 "passive" or
            // "active", 6 cost, 7 preference key of the owned flag.
            final String[] item1 = GameAssets.items[i];

            // The shared style gets this item's picture just before the copy at the
            // ImageTextButton below, so each button keeps its own image.
            tButtonStyle.imageUp = new SpriteDrawable(new Sprite(gameAssets.itemTextures.get(item1[0])));

            String slotName = "";

            // Slot numbers other than HEAD, FACE and BODY leave the slot label empty.
            switch(Integer.parseInt(item1[2])) {
                case LoadoutManager.SlotType.HEAD: slotName = "Head"; break;
                case LoadoutManager.SlotType.FACE: slotName = "Face"; break;
                case LoadoutManager.SlotType.BODY: slotName = "Body"; break;
            }

            final ImageTextButton itemButton1 = new ImageTextButton(item1[1], new ImageTextButton.ImageTextButtonStyle(tButtonStyle));
            itemButton1.getLabel().setAlignment(Align.left);
            // Fixing the label cell at 380 units and the image cell below at 40 keeps names and
            // icons lined up across rows.
            itemButton1.getLabelCell().minWidth(380).maxWidth(380);

            Label slotLabel = new Label(slotName, new Label.LabelStyle(gameAssets.smallFont, Color.WHITE));
            slotLabel.setPosition(105, 10);

            itemButton1.addActor(slotLabel);

            // scaleBy adds to the current scale, so the icon is drawn at 2.5 times its size.
            itemButton1.getImage().scaleBy(1.5f);
            itemButton1.getImage().setAlign(Align.left);
            itemButton1.getImageCell().minWidth(40).maxWidth(40).expand().padTop(16);

            // An item already in its slot gets the equipped marker and no price; an unequipped
            // item that isn't owned gets a coin icon and its cost instead.
            if(LoadoutManager.slot[Integer.parseInt(item1[2])].toString().equals(item1[0])) {
                Image iconEquipped= new Image(gameAssets.iconEquipped);
                // Children are named so later code can find and remove them with findActor:
                // icon_equipped on unequip, icon_buy and label_cost after a purchase.
                iconEquipped.setName("icon_equipped");
                itemButton1.addActor(iconEquipped);
            } else {

                if(!gamePreferences.getBoolean(item1[7], false)) {
                    Image iconBuy = new Image(gameAssets.coinFrames[0]);
                    iconBuy.setName("icon_buy");
                    itemButton1.addActor(iconBuy);

                    Label labelCost = new Label(item1[6], new Label.LabelStyle(gameAssets.smallFont, Color.WHITE));

                    labelCost.setX(16);
                    labelCost.setY(2);
                    labelCost.setName("label_cost");

                    itemButton1.addActor(labelCost);
                }
            }

            // Each listener captures its own button and item row, so the popup opens for the row
            // that was tapped.
            itemButton1.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    gameAssets.sfxButton.play(GameAssets.volume);
                    showPurchasePopup(itemButton1, item1[0]);
                }
            });

            itemButtons[i] = itemButton1;

            // Only rows marked "passive" go to the Passive list; any other value lands in the
            // Active list.
            if(item1[3].equals("passive")) {
                itemPassiveTable.add(itemButtons[i]);
                itemPassiveTable.row();
            } else {
                itemActiveTable.add(itemButtons[i]);
                itemActiveTable.row();
            }
        }

        button_Menu = new TextButton("Back", tButtonStyle);
        // y = 320 minus the button height puts the top edge on the top of the stage; Help uses the
        // same rule in the top-right corner.
        button_Menu.setPosition(0, 320 - button_Menu.getHeight());
        button_Help = new TextButton(" ? ", tButtonStyle);
        button_Help.setPosition(480 - button_Help.getWidth(), 320 - button_Help.getHeight());

        img_TitleBoard.setScale(3);
        img_TitleBoard.setWidth(img_TitleBoard.getWidth() * 1.5f);
        // Origin at the centre, so the 3x scale grows the board evenly around its middle and the x
        // of 240 - width/2 keeps it centred.
        img_TitleBoard.setOrigin(img_TitleBoard.getWidth()/2f, img_TitleBoard.getHeight()/2f);
        img_TitleBoard.setPosition(240 - img_TitleBoard.getWidth()/2, 320 - img_TitleBoard.getHeight()*2);

        titleTable.setPosition(240, 320 - 67);

        text_Coins.setPosition(20, 320 - 35);
        // The coin sits 18 units left of and 3 below the count: with the count at (20, 285) the
        // coin is at (2, 282).
        img_Coin.setPosition(text_Coins.getX() - 18, text_Coins.getY() - 3);
        // scaleBy(4) on a scale of 1 gives 5; the squid, hat, hair, monocle and coat use the same
        // factor, the comb and speed icons 3.
        img_ShopKeeper.scaleBy(4);
        img_ShopKeeper.setPosition(480 - img_ShopKeeper.getWidth() * 4 - 24, 156);
        img_Squid.scaleBy(4);
        img_Squid.setPosition(12, 156);
        img_SquidCoat.scaleBy(4);
        img_SquidCoat.setPosition(12, 156);
        img_Hat.scaleBy(4);
        // The hat sits 40 units above the squid's origin, at y 196.
        img_Hat.setPosition(img_Squid.getX(), img_Squid.getY() + 40);
        img_Hat.setVisible(false);
        img_Hair.scaleBy(4);
        img_Hair.setPosition(img_Squid.getX(), img_Squid.getY());
        img_Hair.setVisible(false);
        img_Monocle.scaleBy(4);
        img_Monocle.setPosition(img_Squid.getX() - 5, img_Squid.getY() - 15);
        img_Monocle.setVisible(false);
        img_Comb.scaleBy(2);
        img_Comb.setPosition(img_Squid.getX() + 75, img_Squid.getY() - 9);
        img_Comb.setVisible(false);
        img_Speed.scaleBy(2);
        img_Speed.setPosition(img_Squid.getX() + 50, img_Squid.getY() - 9);
        img_Speed.setVisible(false);
        img_Coat.scaleBy(4);
        img_Coat.setPosition(img_Squid.getX(), img_Squid.getY());
        img_Coat.setVisible(false);

        // Six entries, matching the capacity given for the map; updateItemPreview shows the image
        // for whatever ID each slot holds.
        itemImageMap.put(Entity.EntityID.HAT, img_Hat);
        itemImageMap.put(Entity.EntityID.HAIR_PIECE, img_Hair);
        itemImageMap.put(Entity.EntityID.MONOCLE, img_Monocle);
        itemImageMap.put(Entity.EntityID.COMB, img_Comb);
        itemImageMap.put(Entity.EntityID.SPEED, img_Speed);
        itemImageMap.put(Entity.EntityID.WAISTCOAT, img_Coat);

//------- add actors to stage -----------------

        stage.addActor(bgImage);
        // Actors draw in the order added and hits are tested from the last one back, so the
        // buttons added at the end draw on top and get touches first, and item overlays cover the
        // squid.
        stage.addActor(img_TitleBoard);
        stage.addActor(titleTable);
        stage.addActor(img_ShopKeeper);
        stage.addActor(img_Squid);
        stage.addActor(img_SquidCoat);
        stage.addActor(img_Hat);
        stage.addActor(img_Hair);
        stage.addActor(img_Monocle);
        stage.addActor(img_Comb);
        stage.addActor(img_Speed);
        stage.addActor(img_Coat);
        stage.addActor(img_Coin);
        stage.addActor(itemTable);
        stage.addActor(text_Coins);
        stage.addActor(button_Menu);
        stage.addActor(button_Help);
    }

    @Override
    public void show() {
        updatePreferences();
        // Runs the all-items check each time the screen opens, as well as after every purchase.
        checkPurchases();

        Random rand = new Random();

        final String shopText = GameAssets.shopQuips[rand.nextInt(GameAssets.shopQuips.length)];

        text_ShopText.setText(""+"\n"+shopText);
        text_Coins.setText(Coins);

        // Both lists are emptied and every row rebuilt the same way as in create(), so markers and
        // prices match the current preferences and slots; the new buttons replace the old ones in
        // itemButtons.
        itemPassiveTable.clear();
        itemActiveTable.clear();

        for(int i = 0; i < GameAssets.items.length; i++) {
            final String[] item1 = GameAssets.items[i];

            tButtonStyle.imageUp = new SpriteDrawable(new Sprite(gameAssets.itemTextures.get(item1[0])));

            String slotName = "";

            switch(Integer.parseInt(item1[2])) {
                case LoadoutManager.SlotType.HEAD: slotName = "Head"; break;
                case LoadoutManager.SlotType.FACE: slotName = "Face"; break;
                case LoadoutManager.SlotType.BODY: slotName = "Body"; break;
            }

            final ImageTextButton itemButton1 = new ImageTextButton(item1[1], new ImageTextButton.ImageTextButtonStyle(tButtonStyle));
            itemButton1.getLabel().setAlignment(Align.left);
            itemButton1.getLabelCell().minWidth(380).maxWidth(380);

            Label slotLabel = new Label(slotName, new Label.LabelStyle(gameAssets.smallFont, Color.WHITE));
            slotLabel.setPosition(105, 10);

            itemButton1.addActor(slotLabel);

            itemButton1.getImage().scaleBy(1.5f);
            itemButton1.getImage().setAlign(Align.left);
            itemButton1.getImageCell().minWidth(40).maxWidth(40).expand().padTop(16);

            if(LoadoutManager.slot[Integer.parseInt(item1[2])].toString().equals(item1[0])) {
                Image iconEquipped= new Image(gameAssets.iconEquipped);
                iconEquipped.setName("icon_equipped");
                itemButton1.addActor(iconEquipped);
            } else {

                if(!gamePreferences.getBoolean(item1[7], false)) {
                    Image iconBuy = new Image(gameAssets.coinFrames[0]);
                    iconBuy.setName("icon_buy");
                    itemButton1.addActor(iconBuy);

                    Label labelCost = new Label(item1[6], new Label.LabelStyle(gameAssets.smallFont, Color.WHITE));

                    labelCost.setX(16);
                    labelCost.setY(2);
                    labelCost.setName("label_cost");

                    itemButton1.addActor(labelCost);
                }
            }

            itemButton1.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    gameAssets.sfxButton.play(GameAssets.volume);
                    showPurchasePopup(itemButton1, item1[0]);
                }
            });

            itemButtons[i] = itemButton1;

            if(item1[3].equals("passive")) {
                itemPassiveTable.add(itemButtons[i]);
                itemPassiveTable.row();
            } else {
                itemActiveTable.add(itemButtons[i]);
                itemActiveTable.row();
            }
        }

//------- User input processing -----------------

        Gdx.input.setInputProcessor(stage);
        // The preview is refreshed from the current slots each time the screen opens.
        updateItemPreview();

        // The theme loops until the Back button stops it.
        gameAssets.shopTheme.setVolume(GameAssets.volume);
        gameAssets.shopTheme.setLooping(true);
        gameAssets.shopTheme.play();

        // FIRST_SHOP defaults to true, so the help dialog opens on the first visit only; the false
        // value is flushed at once so it survives a restart.
        if(gamePreferences.getBoolean("FIRST_SHOP", true)) {
            showHelp();
            gamePreferences.putBoolean("FIRST_SHOP", false);
            gamePreferences.flush();
        }
    }

    /**
     * Finds the item row by id and shows a dialog whose buttons depend on coins, ownership and the
     * current slot; the choice is handled in the dialog's result method.
     */
    private void showPurchasePopup(final ImageTextButton itemButton, String itemID) {
        String[] item = null;

        for(String[] s : GameAssets.items) {
            // The loop doesn't break, so with duplicate ids the last matching row is used; with no
            // match no dialog is shown.
            if(s[0].equals(itemID)) item = s;
        }

        if(item != null) {
            final String[] itemA = item;
            final String itemName = item[1];
            final String itemSlot = item[2];
            final String itemType = item[3];
            final String itemText = item[4];
            final String itemEffect = item[5];
            final String itemCost = item[6];
            final String itemOwnedKey = item[7];

            Dialog purchaseDialog = new Dialog(itemName, gameAssets.skin) {
                {

                    Label labelItemText= new Label("\n"+itemText, gameAssets.skin);
                    Label labelItemEffect = new Label("\nEffect:\n "+itemEffect, gameAssets.skin);

                    labelItemText.setWrap(true);
                    labelItemEffect.setWrap(true);

                    getContentTable().add(labelItemText).prefWidth(400);
                    getContentTable().row();
                    getContentTable().add(labelItemEffect).prefWidth(400);
                    getContentTable().row();

                    switch(Integer.parseInt(itemSlot)) {
                        case LoadoutManager.SlotType.HEAD:
                            break;
                        case LoadoutManager.SlotType.FACE:
                            break;
                        case LoadoutManager.SlotType.BODY:
                            break;
                    }

                    getContentTable().add(new Label(itemCost, gameAssets.skin));

                    // Coins and cost are both parsed from strings, e.g. Coins "120" and cost "100"
                    // offer Buy when not owned; an item neither owned nor affordable gets only
                    // Cancel.
                    if(Integer.parseInt(Coins) >= Integer.parseInt(itemCost) && !gamePreferences.getBoolean(itemOwnedKey, false)) {
                        button("Buy", DialogAction.BUY);
                    } else if(gamePreferences.getBoolean(itemOwnedKey, false)) {
                        // An owned item already in its slot offers Unequip, otherwise Equip, which
                        // replaces whatever that slot holds.
                        if(LoadoutManager.slot[Integer.parseInt(itemSlot)].equals(Entity.EntityID.fromString(itemID))) {
                            button("Unequip", DialogAction.UNEQUIP);

                        } else {
                            button("Equip", DialogAction.EQUIP);
                        }
                    }

                    // Cancel is always present; its value 0 matches no case in result, so the
                    // dialog just closes.
                    button("Cancel", DialogAction.CANCEL);
                    setMovable(false);
                    setResizable(false);
                }
                @Override
                protected void result(Object object) {
                    // Button values are boxed ints, so toString gives e.g. "2", which parses back
                    // to EQUIP.
                    switch(Integer.parseInt(object.toString())) {
                        case DialogAction.BUY:
                            System.out.println("LoadoutScreen: Purchasing "+itemName);

                            // Ownership and the new coin total are stored and flushed together;
                            // e.g. Coins "250" and cost "100" leave "150".
                            gamePreferences.putBoolean(itemOwnedKey, true);

                            Coins = String.valueOf(Integer.parseInt(Coins)-Integer.parseInt(itemCost));
                            text_Coins.setText(Coins);
                            gamePreferences.putString("COINS", Coins);
                            gamePreferences.flush();
                            checkPurchases();

                            // The coin icon and price are taken off the row now that the item is
                            // owned.
                            itemButton.removeActor((itemButton.findActor("icon_buy")));
                            itemButton.removeActor((itemButton.findActor("label_cost")));

                            Dialog equipDialog = new Dialog("Equip "+itemName+"?", gameAssets.skin) {
                                {
                                    button("Equip", DialogAction.EQUIP);
                                    button("Cancel", DialogAction.CANCEL);
                                    setMovable(false);
                                    setResizable(false);
                                }
                                @Override
                                protected void result(Object object) {
                                    // The value is a boxed Integer, so equals matches the EQUIP
                                    // constant by value.
                                    if(object.equals(DialogAction.EQUIP)) {
                                        equipItem(itemButton, itemA);
                                    }
                                }
                            };

                            equipDialog.show(stage);
                            break;
                        case DialogAction.EQUIP:
                            equipItem(itemButton, itemA);
                            break;
                        case DialogAction.UNEQUIP:
                            System.out.println("LoadoutScreen: Unequipping "+itemName);
                            // The slot is cleared first, then the row's marker is removed and the
                            // preview redrawn without the item.
                            LoadoutManager.unequip(Integer.parseInt(itemSlot));
                            itemButton.removeActor(itemButton.findActor("icon_equipped"));
                            updateItemPreview();
                            break;
                    }
                }
            };

            purchaseDialog.show(stage);
        }
    }

    /**
     * Int values attached to dialog buttons and read back in result.
     */
    final class DialogAction {
        public static final int CANCEL = 0, BUY = 1, EQUIP = 2, UNEQUIP = 3;
    }

    /**
     * Puts the item in its slot, marks its row as equipped, clears the marker from the row paired
     * with it and, for an active item, unequips every other active item, so at most one active
     * item stays equipped.
     */
    private void equipItem(ImageTextButton itemButton, String[] item) {
        System.out.println("LoadoutScreen: Equipping "+item[1]);
        LoadoutManager.equip(Integer.parseInt(item[2]), Entity.EntityID.fromString(item[0]));
        Image iconEquipped = new Image(gameAssets.iconEquipped);
        iconEquipped.setName("icon_equipped");
        itemButton.addActor(iconEquipped);

        for(int i = 0; i < GameAssets.items.length; i++) {
            if (GameAssets.items[i][0].equals(item[0])) {
                Integer index = i;

                // Rows pair up by index, (0,1), (2,3) and so on: at i = 2, (3 & 1) is 1 so index
                // becomes 3; at i = 3, (4 & 1) is 0 so index becomes 2.
                if (((i+1) & 1) == 0) {
                    index--;
                } else {
                    index++;
                }
                itemButtons[index].removeActor(itemButtons[index].findActor("icon_equipped"));
            } else {
                // Only when the new item is active: every other active row loses its marker and,
                // if its item is equipped, its slot is cleared.
                if (item[3].equals("active") && GameAssets.items[i][3].equals("active")) {
                    itemButtons[i].removeActor(itemButtons[i].findActor("icon_equipped"));
                    if (LoadoutManager.isEquipped(Entity.EntityID.fromString(GameAssets.items[i][0]))) {
                        LoadoutManager.unequip(Integer.parseInt(GameAssets.items[i][2]));
                    }
                }
            }
        }
        // Redrawn once after all slot changes so the preview shows the final loadout.
        updateItemPreview();
    }

    /**
     * Hides every overlay and shows the plain squid, then shows the overlay for each filled slot;
     * a waistcoat instead swaps the plain squid for the coated one.
     */
    private void updateItemPreview() {
        for(Iterator<Image> img = itemImageMap.values().iterator(); img.hasNext();) {
            img.next().setVisible(false);
            img_Squid.setVisible(true);
            img_SquidCoat.setVisible(false);
        }

        for(int i = 0; i < LoadoutManager.slot.length; i++) {
            // NONE leaves the slot out of the preview; WAISTCOAT is handled by the squid swap
            // rather than the map image, which stays hidden.
            if(LoadoutManager.slot[i].equals(Entity.EntityID.NONE) || LoadoutManager.slot[i].equals(Entity.EntityID.WAISTCOAT)) {
                if(LoadoutManager.slot[i].equals(Entity.EntityID.WAISTCOAT)) {
                    img_Squid.setVisible(false);
                    img_SquidCoat.setVisible(true);
                }
            } else {
                itemImageMap.get(LoadoutManager.slot[i]).setVisible(true);
            }
        }
    }

    private void showHelp() {
        Dialog dialogHelp = new Dialog("Loadouts", gameAssets.skin) {
            {
                Label text_Help = new Label("\nLoadouts allow you to customise which items will spawn during a run. \n " +
                                            "A full loadout gives a higher chance of an item spawning at any moment\n\n" +
                                            "There are 3 loadout slots which can hold 1 item each:\n- Head, Face, Body\n" +
                                            "There are also 2 different item types:\n- Passive, Active\n\n" +
                                            "The effect of a passive item lasts for the duration it is worn whereas an active " +
                                            "item needs to be triggered manually. You can only have 1 active item in your loadout at once.", gameAssets.skin);
                text_Help.setWrap(true);
                getContentTable().add(text_Help).prefWidth(400);
                // Close carries no value and result does nothing, so clicking it only hides the
                // dialog.
                button("Close");
                setMovable(false);
                setResizable(false);
            }

            @Override
            protected void result(Object object) {

            }
        };

        dialogHelp.show(stage);
    }

    private void updatePreferences() {
        gamePreferences = Gdx.app.getPreferences("SQUID_RUN_PREFERENCES");
        // Coins stays a string and is parsed wherever it is compared or changed; with no saved
        // value it starts at "0".
        Coins = gamePreferences.getString("COINS", "0");
        gamePreferences.flush();
    }

    private void checkPurchases() {
        // Stays true only if every item's owned flag is set; the loop stops at the first item not
        // owned.
        Boolean unlockedAll = true;

        for(String[] item : GameAssets.items) {
            if(!gamePreferences.getBoolean(item[7], false)) {
                unlockedAll = false;
                break;
            }
        }

        if(unlockedAll) {
            // Any exception from the unlock call is printed and the screen carries on.
            try {
                game.getGoogleInterface().unlockAchievement("CgkIxsyV_doNEAIQDg");
            } catch(Exception ex) {
                System.out.println(ex);
            }
        }
    }

//------- Update and render methods -----------------

    @Override
    public void render(float delta) {
        // The casts make each channel a float division, giving roughly 0.24, 0.57 and 0.73; int
        // division would give 0.
        Gdx.graphics.getGL20().glClearColor((float)60/255, (float)146/255, (float)186/255, 0);
        Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void reset() {

    }

    @Override
    public void resize(int width, int height) {
        // true centres the camera so the 480x320 world maps onto the whole new window.
        stage.getViewport().update(width, height, true);

        // The Back and help buttons get their handlers only here. Listeners are cleared first so
        // repeated resizes don't stack duplicates, and each button's own click listener, which
        // tracks its pressed look, is added back. touchDown returns true so touchUp is delivered,
        // and the action fires on release.
        button_Help.clearListeners();
        button_Help.addListener(button_Help.getClickListener());
        button_Help.addListener(new InputListener() {
            public boolean touchDown(InputEvent e, float x, float y, int p, int b) {
                return true;
            }
            public void touchUp(InputEvent e, float x, float y, int p, int b) {
                gameAssets.sfxButton.play(GameAssets.volume);
                showHelp();
            }
        });

        button_Menu.clearListeners();
        button_Menu.addListener(button_Menu.getClickListener());
        button_Menu.addListener(new InputListener() {
            public boolean touchDown(InputEvent e, float x, float y, int p, int b) {
                return true;
            }
            public void touchUp(InputEvent e, float x, float y, int p, int b) {
                gameAssets.sfxButton.play(GameAssets.volume);
                gameAssets.shopTheme.stop();
                ScreenManager.getInstance().show(ScreenManager.SCREEN.MENU);
            }
        });
    }

    public Stage getStage() {
        return stage;
    }

//------- Disposal of assets -----------------

    @Override
    public void dispose() {
        // Releases the atlas and skin built in create() along with the stage and its actors.
        textureAtlas.dispose();
        skin.dispose();
        stage.dispose();
    }

    @Override
    public void resetTheme() {

        // Only actors added straight to the stage are checked here, which are the Back and Help
        // buttons; they switch to the skin's default TextButton style.
        for(Actor actor : stage.getActors()) {
            if(actor instanceof TextButton) {
                ((TextButton)actor).setSkin(gameAssets.skin);
                ((TextButton)actor).setStyle(gameAssets.skin.get(TextButton.TextButtonStyle.class));
            }
        }

        int i = 0;
        // i walks GameAssets.items in step with itemButtons, which share the same order. Each button
        // gets its own copy of the style, as in show(), so it keeps its own picture.
        for(ImageTextButton button : this.itemButtons) {
            tButtonStyle.imageUp = new SpriteDrawable(new Sprite(gameAssets.itemTextures.get(GameAssets.items[i][0])));
            tButtonStyle.up = gameAssets.skin.getDrawable("default-round");
            tButtonStyle.down = gameAssets.skin.getDrawable("default-round-down");
            button.setStyle(new ImageTextButton.ImageTextButtonStyle(tButtonStyle));

            i++;
        }

        // The first cell holds the tab group; its buttons get the same drawables as in create().
        // The stack of scroll panes is also a Group, but its children are not Buttons and are
        // skipped.
        for(Cell cell : itemTable.getCells()) {
            if(cell.getActor() instanceof Group) {
                for(Actor c : ((Group)cell.getActor()).getChildren()) {
                    if(c instanceof Button) {
                        ((Button) c).getStyle().up = gameAssets.skin.getDrawable("default-round-down");
                        ((Button) c).getStyle().down = gameAssets.skin.getDrawable("default-round");
                        ((Button) c).getStyle().checked = gameAssets.skin.getDrawable("default-round");
                    }
                }
            }
        }

        // Images are pointed at the current textures so the screen picks up the new theme.
        img_ShopKeeper.setDrawable(new TextureRegionDrawable(new TextureRegion(gameAssets.shopKeeperTexture)));
        img_Hat.setDrawable(new TextureRegionDrawable(new TextureRegion(gameAssets.hatTexture)));
        img_TitleBoard.setDrawable(new TextureRegionDrawable(new TextureRegion(gameAssets.shopTitleBoard)));
    }
}
