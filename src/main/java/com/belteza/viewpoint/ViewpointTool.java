/*
 * Manages viewpoint data objects and turns a selection of them into exports. Viewpoints are
 * created from database nodes or from a name prompt, and each one is registered as an OSGi
 * DataObject service. Context-menu items and two export toolbar tools all call
 * checkSelectedViewpoints first, which rebuilds the shared selectedViewpoints list from
 * selectedObjects. The export methods then read that list, or selectedObjects, to build PowerPoint
 * slides, PDF pages, a path, an animation or a VIM file. PDF and PowerPoint exports choose a file
 * on the Swing event thread and then capture and write in a LongRunningProcess, adding a text
 * block sized by getDataObjectCount and filled by getDataObjectString.
 */
package com.belteza.viewpoint;

import com.belteza.animator.data.Animation;
import com.belteza.animator.data.AnimationManager;
import com.belteza.animator.data.KeyFrame;
import com.belteza.api.Api;
import com.belteza.api.Language;
import com.belteza.api.SystemSettings;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.DataObjectHandler;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.data.ToolInterface;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.data.vim.VIMData;
import com.belteza.api.data.vim.VIMWriter;
import com.belteza.api.input.keyboard.KeyboardShortcutManager;
import com.belteza.api.input.keyboard.Shortcut;
import com.belteza.api.input.keyboard.ShortcutKeyCode;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.rendering.local.LocalViewer;
import com.belteza.api.screenshot.ScreenshotSettings;
import com.belteza.api.ui.BeltezaFileChooser;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.belteza.api.ui.helpers.LogHelper;
import com.belteza.api.ui.helpers.LongRunningProcess;
import com.belteza.api.ui.helpers.LongRunningProcesses;
import com.belteza.api.video.VideoMaker;
import com.belteza.bullet.bullet.BulletObject;
import com.belteza.measuring.angle.AngleObject;
import com.belteza.measuring.length.MeasureObject;
import com.belteza.measuring.plumbline.PlumbLineObject;
import com.belteza.measuring.polyline.PolylineObject;
import com.belteza.measuring.width.WidthObject;
import com.belteza.path.PathObject;
import com.belteza.viewpoint.animation.ImageCaptureUtil;

import gnu.jpdf.PDFJob;

import gov.nasa.worldwind.geom.Matrix;
import gov.nasa.worldwind.geom.Vec4;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFPictureData;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Uses context, objects, selectedObjects, fileChooser, name and icon without declaring them, so
 * these come from DataObjectHandler.
 */
public class ViewpointTool extends DataObjectHandler {

	/**
	 * Opened and closed together with this handler in open and close.
	 */
	private final VideoMaker videoLayer;
	private final JMenuItem makePowerPoint = new JMenuItem(Language.getTranslatedText("Viewpoint","generate_powerpoint"));
	private final JMenuItem makePDF = new JMenuItem(Language.getTranslatedText("Viewpoint","generate_pdf"));
	private final JMenuItem makePath = new JMenuItem(Language.getTranslatedText("Viewpoint","make_path"));
	private final JMenuItem makeAnimation = new JMenuItem(Language.getTranslatedText("Viewpoint","make_animation"));
	private final JMenuItem makeVIM = new JMenuItem("Generate VIM");
	/**
	 * Formats with at most four decimals and no trailing zeros, so 3.14159265 becomes "3.1416" and
	 * 2.5 stays "2.5".
	 */
	private final DecimalFormat df = new DecimalFormat( "#.####" );	
	/**
	 * Static because the key listener reads it on each event; the constructor replaces it with the
	 * instance returned by KeyboardShortcutManager.syncShortcut.
	 */
	private static Shortcut createViewShortcut = new Shortcut("viewpoint",Language.getTranslatedText("Viewpoint","new_viewpoint"),new ShortcutKeyCode(KeyEvent.VK_V),false,false,false);
	
	/**
	 * Rebuilt on every checkSelectedViewpoints call, so the export methods see the current
	 * selection only if that check ran just before them.
	 */
	private final ArrayList<ViewpointObject> selectedViewpoints = new ArrayList<ViewpointObject>();
	
	/**
	 * Kept for the lifetime of the handler, unlike fileChooser, which getOutputFile recreates and
	 * clears on each call.
	 */
	private final BeltezaFileChooser vimFileChooser = new BeltezaFileChooser(".vim",ViewpointTool.class);
	
	public ViewpointTool(BundleContext context) {
		super(context);
		videoLayer = new VideoMaker(context);
		name = Language.getTranslatedText("Viewpoint","viewpoint");
		englishName = Language.getTranslatedText("Viewpoint","viewpoint",Locale.ENGLISH);
		icon = new ImageIcon(ViewpointTool.class.getClassLoader().getResource("icons/viewpoi.png"));
		// Sees every key event in the application. It consumes an event only when it matches the
		// shortcut and the rendering component has focus; otherwise it returns false so other
		// handlers still receive it.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(new KeyEventPostProcessor() {			
			public boolean postProcessKeyEvent(KeyEvent e) {				
				if(createViewShortcut.isEvent(e) && RenderSettings.getRenderingComponent().hasFocus()) {
					createObject(null, null);
					return true;
				}
				return false;
			}
		});
		
		// Runs after the listener is installed, which is fine because the listener reads the
		// static field at event time rather than capturing it.
		createViewShortcut = KeyboardShortcutManager.getInstance().syncShortcut(createViewShortcut);
		
		// register this plug-in with the OSGI framework
		context.registerService(DataObjectHandlerInterface.class.getName(), this,null);
		// The properties from Api.addToolbarComponent place both tools in the export toolbar.
		context.registerService(ToolInterface.class.getName(), new ExportPDF(), Api.addToolbarComponent(LayoutHelper.TOOLBAR_EXPORT,false));
		context.registerService(ToolInterface.class.getName(), new ExportPowerPoint(), Api.addToolbarComponent(LayoutHelper.TOOLBAR_EXPORT,false));
		
		// Each menu action checks the selection again with a warning enabled, so a stale menu
		// cannot export an empty selection.
		makePowerPoint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(checkSelectedViewpoints(true))
					makePowerPoint();
			}
		});

		makePDF.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(checkSelectedViewpoints(true))
					makePDF();
			}
		});
		
		makePath.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(checkSelectedViewpoints(true))
					makePath();
			}
		});
		
		makeAnimation.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(checkSelectedViewpoints(true))
					makeAnimation();
			}
		});
		
		makeVIM.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(checkSelectedViewpoints(true))
					createVIM();
			}
		});
	}

	/**
	 * Builds a path through the viewpoint locations in selection order and hands it, as a DBNode,
	 * to every registered handler that supports PathObject. Each such handler creates its own
	 * instance from the node; the local object only serves as the template.
	 */
	private void makePath() {
		PathObject object = new PathObject(context, "Path");
		for(ViewpointObject vpo : selectedViewpoints) {
			object.addPosition(vpo.getLocationAsVec4());
		}
		object.setArmed(false);
		try {
			ServiceReference[] references = context.getAllServiceReferences(DataObjectHandlerInterface.class.getName(), null);
			for(ServiceReference reference : references) {
				DataObjectHandlerInterface handler	= (DataObjectHandlerInterface) context.getService(reference);
				if(handler.supports(object)) {
					DBNode node = object.toDBNode();
					handler.createObjectDBNode(node);
				}

				// Balances the getService call for every reference, whether or not the handler
				// supported the path.
				context.ungetService(reference);
			}
		} catch (Exception e) {
			// Any failure during the handler search ends here and is only logged.
			LogHelper.logError(ViewpointTool.class, e.getStackTrace());
		}
	}
	
	/**
	 * Writes one colour frame, one depth frame and one matrix per selected viewpoint. Nothing is
	 * written if the dialog is cancelled.
	 */
	private void createVIM() {
		if(vimFileChooser.showSaveDialog(LayoutHelper.getMainFrame())==BeltezaFileChooser.APPROVE_OPTION) {
			File outputFile = vimFileChooser.getSelectedFile();
			// The check is case-insensitive, so "A.VIM" is kept as it is and "scene" becomes
			// "scene.vim".
			if(!outputFile.getAbsolutePath().toLowerCase().endsWith(".vim")) {
				outputFile = new File(outputFile.getAbsolutePath()+".vim");
			}
			VIMData vimData = new VIMData(false);
			for(ViewpointObject vpo : selectedViewpoints) {
				// The view is aligned and redrawn before grabbing, so the frames and the matrices
				// read below belong to this viewpoint.
				RenderSettings.alignView(vpo.getLocationAsVec4(), vpo.getFocalPoint(), vpo.getUpVector());
				LayoutHelper.forceRedrawNow();
				((LocalViewer)RenderSettings.getRenderingComponent()).setupFrame(ScreenshotSettings.getWidth(), ScreenshotSettings.getHeight());
				// grabFrame(true) supplies the image stored as colour, and grabFrame(false)
				// supplies the one stored as depth.
				BufferedImage colour = ((LocalViewer)RenderSettings.getRenderingComponent()).grabFrame(true);
		        
				BufferedImage depth = ((LocalViewer)RenderSettings.getRenderingComponent()).grabFrame(false);
		        
		        ((LocalViewer)RenderSettings.getRenderingComponent()).setupFrame(-1, -1);
		        
		        // Both matrices are read after alignment. p.multiply(m) gives projection times
		        // modelview; because matrix products do not commute, swapping them gives a
		        // different matrix.
		        Matrix m = Matrix.fromArray(RenderSettings.getModelViewMatrix(false), 0, false);
		        Matrix p = Matrix.fromArray(RenderSettings.getProjectionMatrix(), 0, false);
		        p = p.multiply(m);  //Order matters !!!!!
		        
		        vimData.AddFrame(vpo.getName(), colour, depth, p);
			}
			// Writes once, after every viewpoint has been captured.
			VIMWriter.WriteVIMFile(outputFile, vimData);
		}
	}

	/**
	 * Creates one key frame per viewpoint, at indices 0 to n-1, copying position, target, up
	 * vector, field of view and orthographic flag.
	 */
	private void makeAnimation() {
		try {
			Animation animation = new Animation(context);
			int index = 0;
			for(ViewpointObject vpo : selectedViewpoints) {
				// Reading back with get(index) relies on the new frame being at that position in
				// getKeyFrames.
				animation.addKeyFrame(index);
				KeyFrame frame = animation.getKeyFrames().get(index);
				frame.GetCameraFrame().SetCameraPosition(vpo.getLocationAsVec4());
				frame.GetCameraFrame().SetCameraTarget(vpo.getFocalPoint());
				frame.GetCameraFrame().SetCameraUp(vpo.getUpVector());
				frame.GetCameraFrame().SetFOV((float)vpo.getFieldOfView());
				frame.GetCameraFrame().SetOrtho(vpo.getOrtho());
				index++;
			}
			// The animation is registered only if every frame was set up; after any exception it
			// is logged and discarded.
			AnimationManager.addAnimation(animation);
		} catch (Exception e) {
			LogHelper.logError(ViewpointTool.class, e.getStackTrace());
		}
	}

	@Override
	public JMenuItem[] getContextualItems(ArrayList<DataObject> selectedObject) {
		// Passing false suppresses the warning, so a right-click on non-viewpoints silently falls
		// back to the default items; the call also refreshes selectedViewpoints.
		if(!checkSelectedViewpoints(false))
			return super.getContextualItems(selectedObject);
		return new JMenuItem[] {makePowerPoint,makePDF,makePath,makeAnimation,makeVIM};
	}

	@Override
	public void setSelectedObjects(ArrayList<DataObject> objects) {
		super.setSelectedObjects(objects);
		// Forces a redraw after every selection change.
		LayoutHelper.forceRedraw();
	}
 
	@Override
	public void open() {
		super.open();
		videoLayer.open();
	}

	@Override
	public void close() {
		super.close();
		videoLayer.close();
	}
	
	@Override
	public DataObject createObjectDBNode(DBNode node) {
		// Accepts any node whose tag ID contains the viewpoint tag and returns null for all other
		// nodes.
		if(node.getTagID().contains(ViewpointObject.getXMLTag())) {
			ViewpointObject object = new ViewpointObject(context, name);
			object.fromDBNode(node);
			// objects maps each viewpoint to its service registration. History tracking is
			// switched on only after the state has been loaded from the node.
			objects.put(object,context.registerService(DataObject.class.getName(), object, null));
			object.enableHistoryTracking(true);
			return object;
		}
		return null;
	}

	public boolean isWorldWindOnly() {
		return false;
	}

	/**
	 * Builds a default name "Viewpoint d/m/yyyy - hh:mm:ss", with only the time parts zero-padded;
	 * for example hours 9, minutes 7 and seconds 30 give "09:07:30". The user can then edit it.
	 */
	protected void loadData(File[] files, Vec4 selectedPosition) {
		String time = "";
		
		int day =Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, hence the +1.
		int month =1+Calendar.getInstance().get(Calendar.MONTH);
		int year =Calendar.getInstance().get(Calendar.YEAR);
		int hours =Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int minutes =Calendar.getInstance().get(Calendar.MINUTE);
		int seconds =Calendar.getInstance().get(Calendar.SECOND);
		
		time += day+"/"+month+"/"+year+" - ";
		if(hours<10)time += "0";
		time += hours+":";
		if(minutes<10)time += "0";
		time += minutes+":";
		if(seconds<10)time += "0";
		time += seconds;

		String name = Language.getTranslatedText("Viewpoint","viewpoint")+" "+time;
		name = (String)JOptionPane.showInputDialog(LayoutHelper.getMainFrame(), Language.getTranslatedText("Api","name") + ":\n", Language.getTranslatedText("Api","create")+" "+this.name, JOptionPane.PLAIN_MESSAGE, Api.resizeIcon(icon,32), null, name);
		// Cancel returns null and creates nothing; an empty entry falls back to the handler's own
		// name.
		if((name==null || name.isEmpty())) {
			if(name==null)return;
			name = this.name;
		}
		ViewpointObject vp = new ViewpointObject(context, name);
		vp.enableHistoryTracking(true);
		// Registered straight away as a DataObject service, with history tracking enabled.
		objects.put(vp,context.registerService(DataObject.class.getName(), vp, null));
	}

	/**
	 * A null extension means "pick a directory" with a ".*" filter; otherwise only files are
	 * offered. Returns null on cancel or if reading the selection fails.
	 */
	private File getOutputFile(String extension) {
		if(extension==null) {
			fileChooser = new BeltezaFileChooser(".*", this.getClass());
			fileChooser.setFileSelectionMode(BeltezaFileChooser.DIRECTORIES_ONLY);
		} else {
			fileChooser = new BeltezaFileChooser(extension, this.getClass());
			fileChooser.setFileSelectionMode(BeltezaFileChooser.FILES_ONLY);
		}

		File outputFile = null;
		if (fileChooser.showSaveDialog(LayoutHelper.getMainFrame()) == BeltezaFileChooser.APPROVE_OPTION) {
			try {
				outputFile = fileChooser.getSelectedFile();
			} catch (Exception e) {
				LogHelper.logError(this.getClass(), e.getStackTrace());
			}
		}
		// The inherited fileChooser is held only while the dialog is open.
		fileChooser = null;

		// Appends the extension when it is missing, so "report" becomes "report.pdf". This works
		// only for lower-case extensions, because the path is lower-cased before the check.
		if(extension!=null && outputFile!=null && !outputFile.getAbsolutePath().toLowerCase().endsWith(extension)) {
			outputFile = new File(outputFile.getAbsolutePath()+extension);
		}
		
		return outputFile;
	}
	
	private void makePDF() {
		// The file dialog runs on the event thread, and the slow capture and writing are submitted
		// as a LongRunningProcess.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				final File outputFile = getOutputFile(".pdf");

				if(outputFile!=null){
					LongRunningProcess lrp = new LongRunningProcess() {
						public void run() {
							try{
								LogHelper.logMessage("Generating PDF...");
								// The images list drives the page loop, one page per image.
								List<BufferedImage> images = ImageCaptureUtil.getScreenshots(selectedObjects, ScreenshotSettings.getWidth(), ScreenshotSettings.getHeight());

								Graphics pdfGraphics = null;
								try (FileOutputStream out = new FileOutputStream(outputFile)) {
									PDFJob job = new PDFJob(out);
									// i is incremented before drawing, so i-2 is the zero-based
									// index of the current image: the first page raises i to 2 and
									// reads index 0.
									int i = 1;
									for(BufferedImage image : images) {
										// abort is checked per image; skipped images add no page,
										// but job.end still runs and writes the pages already
										// made.
										if(!abort) {
											LogHelper.logMessage("Page "+i+" of "+images.size());
											i++;
											PageFormat pageFormat = new PageFormat();
											//Create size based on the image, plus space for the title, plus space for the measurements and bullets
											
											Paper paper = new Paper();
											// Page height is the image height plus 25 for the
											// title plus 20 per text line. For example, a height
											// of 1080 with three measurements gives a count of
											// 3+2=5, so 1080+25+100=1205.
											paper.setSize(ScreenshotSettings.getWidth(), ScreenshotSettings.getHeight()+25+(getDataObjectCount()*20));
											pageFormat.setPaper(paper);
											//Create the PDF
											pdfGraphics = job.getGraphics(pageFormat);
											Dimension d = job.getPageDimension();
                                            // Serves as the font size, the title baseline offset
                                            // (18) and the spacing between text rows.
                                            int lineSpace = 20;
											
											//Get the font, then scale it
											Font currentFont = pdfGraphics.getFont();
											Font newFont = currentFont.deriveFont((float)lineSpace);
											pdfGraphics.setFont(newFont);
											
											//Draw the text and the image
											pdfGraphics.drawString(selectedViewpoints.get(i-2).getName(), 0, lineSpace-2);
											// The image starts below the title and is scaled to
											// the page dimension reported by the job.
											pdfGraphics.drawImage(image, 0, lineSpace, d.width, d.height, RenderSettings.getRenderingComponent());
											
											//Now draw the list of measurements
                                            int pos =  (image.getHeight() + lineSpace + lineSpace);
                                            for(String text: getDataObjectString() )
                                            {
                                                pdfGraphics.drawString(text, 0, pos);
                                                pos += lineSpace;
                                            }
											
											// Each page's graphics are disposed before the next
											// page is requested.
											pdfGraphics.dispose();
										}								
									}
									job.end();
								} catch (Exception e) {
									LogHelper.logError(this.getClass(), e.getStackTrace());
									e.printStackTrace();
								}
							} finally {
								LogHelper.logMessage("Finished.");
								// Runs even after an error, so ImageCaptureUtil is always stopped
								// through the overridden stop.
								stop();
							}
						}

						public void stop() {
							super.stop();
							ImageCaptureUtil.stop();
						}
					};
					LongRunningProcesses.submitLongRunningProcess(lrp);
				}
			}
		});

	}
    
    /**
     * Counts enabled services that are measure, plumb line, angle, width, polyline or bullet
     * objects, then adds 2 if any were found. For example, two measures and one bullet give 5.
     * Used only to size pages and slides.
     */
    private int getDataObjectCount()
    {
        int count = 0;
		try {
			ServiceReference[] references = context.getAllServiceReferences(DataObject.class.getName(), null);
			if(references!=null) {
                DataObject dataObject;
				for(ServiceReference reference : references) {
					dataObject = (DataObject)context.getService(reference);
                    if(dataObject.isEnabled())
                    {
                        if(dataObject instanceof MeasureObject ||
                           dataObject instanceof PlumbLineObject ||
                           dataObject instanceof AngleObject ||
                           dataObject instanceof WidthObject ||
                           dataObject instanceof PolylineObject ||
                           dataObject instanceof BulletObject )
                        {
                            ++count;
                        }
                    }
					context.ungetService(reference);
				}
			}
		} catch (Exception e) {
				// On an exception the stack trace is printed and the count reached so far is used.
				e.printStackTrace();
			}
            if(count != 0)
            {
                count += 2; //To include the headers
            }
        
        return count;
    }
    
    /**
     * Splits the enabled objects into measurements and bullets, then returns each non-empty group
     * as a header line followed by one line per object. For example, two measurements and no
     * bullets give three strings.
     */
    private String[] getDataObjectString()
    {
        List<DataObject> measurementDataObjects = new ArrayList<DataObject>();
        List<DataObject> bulletObjects = new ArrayList<DataObject>();
        String[] result = {};
		try {
			ServiceReference[] references = context.getAllServiceReferences(DataObject.class.getName(), null);
			if(references!=null) {
                DataObject dataObject;
				for(ServiceReference reference : references) {
					dataObject = (DataObject)context.getService(reference);
                    if(dataObject.isEnabled())
                    {
                        if(dataObject instanceof MeasureObject ||
                           dataObject instanceof PlumbLineObject ||
                           dataObject instanceof AngleObject ||
                           dataObject instanceof WidthObject ||
                           dataObject instanceof PolylineObject )
                        {
                            measurementDataObjects.add(dataObject);
                        }else if(dataObject instanceof BulletObject )
                        {
                            bulletObjects.add(dataObject);
                        }
                    }
					context.ungetService(reference);
				}
			}
			// The array size is the object count plus one for each non-empty group, matching the
			// number of writes below.
			int counter = measurementDataObjects.size() + bulletObjects.size();
            //Do we have any measurement DataObjects
            if(!measurementDataObjects.isEmpty())
            {
                ++counter; //This one is for the header
            }
            
            if(!bulletObjects.isEmpty())
            {
                ++counter; //This one is for the header if there are any objects
            }
         
            result = new String[counter];
            int pos = 0;
            if(!measurementDataObjects.isEmpty())
            {
                //Add the measurements header
                result[pos] = "Measurements";
                ++pos;
                
                for (DataObject measureObject : measurementDataObjects)
                {
                    if(measureObject instanceof MeasureObject )
                    {
                        MeasureObject measure = (MeasureObject) measureObject;
						// Lengths go through SystemSettings.convertMeasurement before formatting;
						// the same applies to width, plumb line and polyline.
						result[pos] = measure.getName()+": " + df.format(SystemSettings.convertMeasurement(measure.getDiameter(), true));
                        ++pos;
                    }
                    
                    if(measureObject instanceof WidthObject )
                    {
                        WidthObject width = (WidthObject) measureObject;
						result[pos] = width.getName()+": " + df.format(SystemSettings.convertMeasurement(width.getDiameter(), true));
                        ++pos;
                    }
                    
                    if(measureObject instanceof PlumbLineObject )
                    {
                        PlumbLineObject plumbLine = (PlumbLineObject) measureObject;
						result[pos] = plumbLine.getName()+": " + df.format(SystemSettings.convertMeasurement(plumbLine.getDiameter(), true));
                        ++pos;
                    }
                    
                    if(measureObject instanceof AngleObject )
                    {
                        AngleObject angle = (AngleObject) measureObject;
						// Angles are formatted as returned, with no unit conversion.
						result[pos] = angle.getName()+": " + df.format(angle.getAngle());
                        ++pos;
                    }
                    
                    if(measureObject instanceof PolylineObject )
                    {
                        PolylineObject polyline = (PolylineObject) measureObject;
						result[pos] = polyline.getName()+": " + df.format(SystemSettings.convertMeasurement(polyline.getDiameter(), true));
                        ++pos;
                    }
                }
            }
            
            if(!bulletObjects.isEmpty())
            {
                //Add the bullet trajectories header
                result[pos] = "Bullet Trajectories (length, angle, distance)";
                ++pos;
                
                for (DataObject bulletObject : bulletObjects)
                {
                    BulletObject bullet = (BulletObject) bulletObject;
                    // The values appear in the order named by the header: length, compass angle,
                    // distance from origin.
                    result[pos] = bullet.getName()  + ": " + 
                                    df.format(bullet.getLength()) + ", " + 
                                    df.format(bullet.getAngleFromCompass()) + ", " + 
                                    df.format(bullet.getDistanceFromOrigin());
                    ++pos;
                }
            }
		} catch (Exception e) {
				// On an exception the stack trace is printed and result is returned as it stands,
				// initially an empty array.
				e.printStackTrace();
			}
        
        return result;
    }
	
	/**
	 * Works like makePDF, but one slide show holds all the slides and is written only after the
	 * loop finishes.
	 */
	private void makePowerPoint() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				final File outputFile = getOutputFile(".pptx");

				if(outputFile!=null){
					LongRunningProcess lrp = new LongRunningProcess() {
						public void run() {
							try{
								LogHelper.logMessage("Generating Power Point...");
								List<BufferedImage> images = ImageCaptureUtil.getScreenshots(selectedObjects, ScreenshotSettings.getWidth(), ScreenshotSettings.getHeight());

								try {
                                    //Get the number of objects
                                    int objectCount = getDataObjectCount();
									XMLSlideShow ppt = new XMLSlideShow();
									//Work out page size based on the image size, plus 25 pixels for the title, plus 20 pixels per object
                                    ppt.setPageSize(new Dimension(ScreenshotSettings.getWidth(), ScreenshotSettings.getHeight()+25+(objectCount*20)));
									// Indexes selectedObjects for slide titles and advances only
									// for images that were not skipped.
									int viewpointNo = 0;
									int i = 1;
									for(BufferedImage image : images) {
										if(!abort) {
											LogHelper.logMessage("Slide "+i+" of "+images.size());
											i++;
											XSLFSlide slide = ppt.createSlide();
											XSLFTextShape title = slide.createTextBox();
											// The title box fills the top 25 units across the full
											// page width.
											title.setAnchor(new Rectangle(0, 0, ppt.getPageSize().width, 25));
											title.setText(selectedObjects.get(viewpointNo).getName());
											//convert the image to a byte array
											ByteArrayOutputStream baos = new ByteArrayOutputStream();
											// Encoded as BMP to match the PictureType.BMP declared
											// when the picture is added.
											ImageIO.write(image, "bmp", baos);
											baos.flush();
											byte[] imageInByte = baos.toByteArray();
											baos.close();
											//add to ppt
											XSLFPictureData pd = ppt.addPicture(imageInByte, PictureData.PictureType.BMP);
											XSLFPictureShape pic = slide.createPicture(pd);
											// Placed below the title at the image's own size.
											pic.setAnchor(new Rectangle(0, 25, image.getWidth(), image.getHeight()));
                                            
                                            if(objectCount != 0)
                                            {
                                                //Add the measurements and bullets
                                                XSLFTextShape textBox = slide.createTextBox();
											    // Sits directly under the image, with a height of 20
											    // per counted line.
											    textBox.setAnchor(new Rectangle(0, image.getHeight()+25, ppt.getPageSize().width, objectCount*20));
											
                                                StringBuilder sb = new StringBuilder();

                                                //get our measureObjects
                                                for(String s : getDataObjectString())
                                                {
                                                    sb.append(s+"\n");
                                                }
                                                
                                                textBox.setText(sb.toString());
                                            }
											
											viewpointNo++;
										}								
									}
									// try-with-resources closes the stream even if writing fails.
									try (FileOutputStream fos = new FileOutputStream(outputFile)) {
										ppt.write(fos);
									}
								} catch (Exception e) {
									LogHelper.logError(this.getClass(), e.getStackTrace());
								}
							} finally {
								LogHelper.logMessage("Finished.");
							}
						}

						public void stop() {
							super.stop();
							ImageCaptureUtil.stop();
						}
					};
					LongRunningProcesses.submitLongRunningProcess(lrp);
				}
			}
		});

	}

	@Override
	public void unload(DataObject object) {
		// Passes only viewpoint objects to the inherited unload.
		if(supports(object))
			super.unload(object);
	}

	public boolean supports(DataObject object) {
		if(object instanceof ViewpointObject)
			return true;
		return false;
	}

	/**
	 * Keeps the viewpoints from selectedObjects in selection order. message controls whether an
	 * empty result shows the warning dialog.
	 */
	private boolean checkSelectedViewpoints(boolean message) {
		selectedViewpoints.clear();
		for(DataObject object : selectedObjects) {
			if(object instanceof ViewpointObject)
				selectedViewpoints.add((ViewpointObject) object);
		}
		if(selectedViewpoints.isEmpty()) {
			if(message) JOptionPane.showMessageDialog(LayoutHelper.getMainFrame(), Language.getTranslatedText("Viewpoint","one_or_more"), Language.getTranslatedText("Viewpoint","warning"), JOptionPane.WARNING_MESSAGE,Api.resizeIcon(icon,32));
			return false;
		}
		return true;
	}
	
	/**
	 * Returns a new list of the keys of objects, in key-set order. The cast holds for every entry
	 * this class adds, because createObjectDBNode and loadData put only ViewpointObject keys.
	 */
	public ArrayList<ViewpointObject> getAvailableViewpoints(){
		ArrayList<ViewpointObject> viewpoints = new ArrayList<ViewpointObject>();
        Iterator<DataObject> iterator = objects.keySet().iterator();
        while(iterator.hasNext()){
			viewpoints.add((ViewpointObject) iterator.next());
        }
        return viewpoints;
	} 

	/**
	 * A non-toggle toolbar button: any setActive call starts the PowerPoint export after the
	 * selection check, whatever the value of active.
	 */
	private class ExportPowerPoint implements ToolInterface {
		
		public void setActive(boolean active) {
			if(checkSelectedViewpoints(true))
				makePowerPoint();
		}
		
		public boolean isToggle() {
			return false;
		}

		public Icon getIcon() {
			// Loads a new icon on every call.
			return new ImageIcon(ViewpointTool.class.getClassLoader().getResource("icons/viewpower.png"));
		}

		public String getToolName() {
			return Language.getTranslatedText("Viewpoint","powerpoint");
		}
		
		public String getEnglishToolName() {
			return Language.getTranslatedText("Viewpoint","powerpoint",Locale.ENGLISH);
		}
		
		/**
		 * Keeps no listeners, as the tool has no state to report.
		 */
		public void addPropertyChangeListener(PropertyChangeListener listener) {

		}

		public boolean isExclusive(){
			return false;
		}
		
		public boolean getActive() {
			return false;
		}
		
		public String getLicense() {
			return "";
		}
		
		public List<ToolInterface> getSubTools() {
			return new ArrayList<ToolInterface>();
		}
		
	}
	
	/**
	 * The PDF counterpart of ExportPowerPoint, with the same non-toggle behaviour.
	 */
	private class ExportPDF implements ToolInterface {
		
		public void setActive(boolean active) {
			if(checkSelectedViewpoints(true))
				makePDF();
		}
		
		public boolean isToggle() {
			return false;
		}

		public Icon getIcon() {
			return new ImageIcon(ViewpointTool.class.getClassLoader().getResource("icons/viewpdf.png"));
		}

		public String getToolName() {
			return Language.getTranslatedText("Viewpoint","pdf");
		}
		
		public String getEnglishToolName() {
			return Language.getTranslatedText("Viewpoint","pdf",Locale.ENGLISH);
		}
		
		public void addPropertyChangeListener(PropertyChangeListener listener) {

		}

		public boolean isExclusive(){
			return false;
		}
		
		public boolean getActive() {
			return false;
		}
		
		public String getLicense() {
			return "";
		}
		
		public List<ToolInterface> getSubTools() {
			return new ArrayList<ToolInterface>();
		}
		
	}
}
