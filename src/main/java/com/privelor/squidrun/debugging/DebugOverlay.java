package com.privelor.squidrun.debugging;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.privelor.squidrun.SquidRunGame;
import com.privelor.squidrun.entities.estatic.Obstacle;
import com.privelor.squidrun.entities.estatic.PooledEntity;
import com.privelor.squidrun.world.World;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.Date;
import java.util.Properties;

/**
 * Displays useful performance and in-game info about the game.
 *
 */
public class DebugOverlay {
	/** The font for the text **/
	public BitmapFont font;
	/** The number of stats we are displaying **/
	public final int numberStats = 11;
	private boolean usageSupport = true;
	private Runtime runtime = Runtime.getRuntime();
	private ThreadMXBean TMB;
	/**
	 * Kept in nanoseconds, the unit of getCurrentThreadCpuTime: Date milliseconds times 1,000,000.
	 */
	private long time = new Date().getTime() * 1000000; 
	private long cpuTime = 0;
	/**
	 * Stays -1 until the first measurement. It is set to -2 when thread CPU time is unsupported.
	 */
	private int cpuPercent = -1;	
	private SpriteBatch spriteBatch;
	private World world;
	private float padding = 0;

	public DebugOverlay(SpriteBatch _spriteBatch, World _world){	
		spriteBatch = _spriteBatch;
		world = _world;
		// TMB is only obtained on desktop. On Android it stays null and usageSupport is false, so
		// render never calls getCPUUsage there.
		if(isDesktop())
			TMB = ManagementFactory.getThreadMXBean();
		else
			usageSupport = false;
		setupStats();
	}

	private void setupStats(){
		font = new BitmapFont(Gdx.files.internal("UI/sr_skin/fonts/PSK-8.fnt"));
		font.setUseIntegerPositions(false);
	}

	/**
	 * Since the values are changing, we call render each frame
	 * @param _x - the x position to draw the text at
	 * @param _y - the y position to draw the text at.
	 */
	public void render(float _x, float _y) {
		float x = _x + padding;
		float y = _y - padding;
		font.draw(spriteBatch, "Build " + SquidRunGame.Version, x, y);
		// Rows run from i = 1 to numberStats. Each sits (i + 1) * 8 plus the font x-height below
		// the build line, e.g. i = 1 gives 16 and i = 11 gives 96. numberStats must match the
		// number of cases.
		for(int i = 1; i< numberStats + 1; i++){
			switch (i) {
			case 1:
				font.draw(spriteBatch, "FPS: " + Gdx.graphics.getFramesPerSecond(), x, y - font.getXHeight() -(i + 1)*8);
				break;
			case 2:
				if(usageSupport){

					font.draw(spriteBatch, "CPU Usage: " + getCPUUsage() + "%", x, y - font.getXHeight() -(i + 1)*8);
				}else{
					font.draw(spriteBatch, "CPU Usage: NA", x, y - font.getXHeight() -(i + 1)*8);
				}
				break;
			case 3:		
				// The heap in use: what the runtime has reserved, less its free space.
				// Dividing by 1048576 (2^20) gives whole MB, truncated.
				font.draw(spriteBatch, "Memory Usage: " + ((runtime.totalMemory() - runtime.freeMemory())/ 1048576L) + "MB", x, y - font.getXHeight() -(i + 1)*8);
				break;
			case 4:
				font.draw(spriteBatch, "--", x, y - font.getXHeight() -(i + 1)*8);
				break;
			case 5:			
				font.draw(spriteBatch, "OP Size: " + getPoolSize("OBSTACLES"), x, y - font.getXHeight() -(i + 1)*8);
				break;
			case 6:				
				font.draw(spriteBatch, "IP Size: " + getPoolSize("ITEMS"), x, y - font.getXHeight() -(i + 1)*8);
				break;
			case 7:
				font.draw(spriteBatch, "SP Size: " + getPoolSize("SCENERY"), x, y - font.getXHeight() -(i + 1)*8);
				break;
			case 8:
				font.draw(spriteBatch, "CP Size: " + getPoolSize("COINS"), x, y - font.getXHeight() -(i + 1)*8);
				break;
			case 9:
				font.draw(spriteBatch, "TP Size: " + getPoolSize("TEXT"), x, y - font.getXHeight() -(i + 1)*8);
				break;
			case 10:			
				font.draw(spriteBatch, "worldSpeed: " + world.getWorldSpeed(), x, y - font.getXHeight() -(i + 1)*8);
				break;
			case 11:
				font.draw(spriteBatch, "m/s: " + world.metersPerSecond, x, y - font.getXHeight() -(i + 1)*8);
				break;
			}	
		}	
	}
	
	/**
	 * Counts non-null slots in one pool. Any type other than the five known ones counts the items
	 * pool.
	 */
	private int getPoolSize(String _type) {
		int items = 0;
		if(_type.equals("OBSTACLES")){
			Obstacle[] obstacles = world.getEntityPooler().getObstacles();
			for(Obstacle ob: obstacles){
				if(ob != null)
					items++;
			}
		}

		PooledEntity[] pool;
		if(_type.equals("SCENERY"))
			pool = world.getEntityPooler().getScenery();
		else if(_type.equals("COINS"))
			pool = world.getEntityPooler().getCoins();
		else if(_type.equals("TEXT"))
			pool = world.getEntityPooler().getText();
		else
			pool = world.getEntityPooler().getItems();

		// The else branch above also fetched the items pool for OBSTACLES. Skipping it here keeps
		// obstacles from also counting items.
		if(!_type.equals("OBSTACLES")){
			for(PooledEntity obj: pool){
				if(obj != null)
					items++;		
			}
		}
		return items;
	}

	/**
	 * Detects if the game is being run on desktop, to enable/disable debug stats
	 * based on the running system
	 * @return true if the game is running on a desktop system
	 */
	public boolean isDesktop(){
		Properties systemProperties = System.getProperties();
		String platform = systemProperties.getProperty("java.runtime.name");
		boolean isDesktop = false;
		// Any runtime name other than "Android Runtime" is treated as desktop.
		if(!platform.equals("Android Runtime")){
			isDesktop = true;
		}       
		return isDesktop;
	}
	/**
	 * Gets the CPU usage in percent. Does this by determining what the CPU time has been in the last second
	 * @return the CPU usage percentage
	 */
	public int getCPUUsage(){
		if(TMB.isThreadCpuTimeSupported()){
			// Once more than one second of wall time has passed, the baseline time and CPU time
			// restart, so usage covers at most the last second.
			if((new Date().getTime() * 1000000)- time > 1000000000){
				time = new Date().getTime() * 1000000;
				cpuTime = TMB.getCurrentThreadCpuTime();		
			}

			if(!TMB.isThreadCpuTimeEnabled()){
				TMB.setThreadCpuTimeEnabled(true);
			}			
			// Right after a reset the elapsed wall time can be zero. That frame is skipped and the
			// previous value kept.
			if(((new Date().getTime() * 1000000)-time) != 0){

				// CPU nanoseconds this thread used since the baseline, divided by wall nanoseconds
				// since it, times 100. For example, 300 ms of CPU over 600 ms gives 50.
				cpuPercent = (int) ((((TMB.getCurrentThreadCpuTime() - cpuTime))/(new Date().getTime() * 1E06 - time)) * 100.0);
			}
		}else{
			cpuPercent = -2;	
		}
		return cpuPercent;
	}
	
	public void setScale(float _scale){
		font.getData().setScale(_scale);
	}
	
	public void setPadding(float _padding){
		padding = _padding;
	}

	/**
	 * Frees up the memory used by the font.
	 */
	public void dispose(){
		font.dispose();
	}
}
