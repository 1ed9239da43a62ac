package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.cmd.command.ArgCommand;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.CommandArgs;
import com.cydalin.mobilego.daemon.cmd.command.ListCommand;
import com.cydalin.mobilego.daemon.cmd.command.MessageType;
import com.cydalin.mobilego.daemon.cmd.command.RequestMessage;
import com.cydalin.mobilego.daemon.cmd.target.CommandType;
import com.cydalin.mobilego.daemon.target.Alarm;
import com.cydalin.mobilego.daemon.target.AppInfo;
import com.cydalin.mobilego.daemon.target.AudioInfo;
import com.cydalin.mobilego.daemon.target.BlockedInfo;
import com.cydalin.mobilego.daemon.target.Bookmark;
import com.cydalin.mobilego.daemon.target.CallInfo;
import com.cydalin.mobilego.daemon.target.Contact;
import com.cydalin.mobilego.daemon.target.ContactGroup;
import com.cydalin.mobilego.daemon.target.DataMember;
import com.cydalin.mobilego.daemon.target.Event;
import com.cydalin.mobilego.daemon.target.FileEntry;
import com.cydalin.mobilego.daemon.target.FileInfo;
import com.cydalin.mobilego.daemon.target.FtpConfig;
import com.cydalin.mobilego.daemon.target.ImageInfo;
import com.cydalin.mobilego.daemon.target.ImeInfo;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.NotifyData;
import com.cydalin.mobilego.daemon.target.PackageSizeObserver;
import com.cydalin.mobilego.daemon.target.RawContact;
import com.cydalin.mobilego.daemon.target.RingtoneSetting;
import com.cydalin.mobilego.daemon.target.SmsMessage2;
import com.cydalin.mobilego.daemon.target.Syncer;
import com.cydalin.mobilego.daemon.target.VideoInfo;
import com.cydalin.mobilego.daemon.target.WallpaperInfo;
import com.cydalin.mobilego.daemon.target.MirrorInfo;
import com.cydalin.mobilego.daemon.target.android.file.ResultHolder;
import com.cydalin.mobilego.daemon.target.android.file.StringRecord;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;

/**
 * Top-level converter for RequestMessage: parses incoming queries into commands and writes
 * response or error replies, handing each target model to a converter chosen by command type.
 */
public class IqCommandSerializer extends BaseConverter {

    /**
     * Shared adapter holder, so most per-type converters are reused across calls rather than
     * created for each one.
     */
    private AdapterHolder adapters = new AdapterHolder(this);

    /**
     * Writes an error element: the namespace and the code become attributes, and the
     * message becomes the element text.
     */
    private void writeError(ArgCommand command, HierarchicalStreamWriter writer, MarshallingContext context) {
        writer.startNode("error");
        CommandType commandType = command.getTarget();
        if (commandType != null) {
            writer.addAttribute("ns", commandType.name());
        }
        String code = command.getCode();
        if (code != null) {
            writer.addAttribute("code", code);
        }
        if (command.getMessage() != null) {
            writer.setValue(command.getMessage());
        }
        writer.endNode();
    }

    /**
     * Write the extra arguments from a command
     */
    private void writeCommandParams(CommandArgs extra, HierarchicalStreamWriter writer) {
        // A negative value marks an argument as unset, so each block is written only when its
        // value is 0 or more.
        if (extra.getSize() >= 0) {
            writer.startNode("length");
            // The total size becomes a "size" attribute, so it has to be written before the text
            // value.
            if (extra.getTotalSize() != null)
                writer.addAttribute("size", String.valueOf(extra.getTotalSize()));
            writer.setValue(String.valueOf(extra.getSize()));
            writer.endNode();
        }
        if (extra.getOffset() >= 0) {
            writer.startNode("file");
            writeField("process", extra.getOffset(), writer);
            writer.endNode();
        }
        if (extra.getCount() >= 0) {
            writer.startNode("filestream");
            writeField("count", extra.getCount(), writer);
            writer.endNode();
        }
        if (extra.getBrowserHistoryCount() >= 0) {
            writer.startNode("deviceinfo");
            writeField("myroot", extra.getBrowserHistoryCount(), writer);
            writer.endNode();
        }
        writeField("newname", extra.getMode(), writer);
        int port = extra.getPort();
        // Port is written only when it is strictly positive, so 0 is left out as well.
        if (port > 0) {
            writeField("port", String.valueOf(port), writer);
        }
        if (extra.getFileSize() >= 0) {
            writeField("process", extra.getFileSize(), writer);
        }
        if (extra.getMemoryPercent() >= 0) {
            writeField("count", extra.getMemoryPercent(), writer);
        }
        writeField("md5", extra.md5, writer);
        writeField("unmarket", extra.getExtra(), writer);
        writeField("isrunning", extra.isRunning(), writer);
        writeField("exist", extra.getTag(), writer);
        writeField("retcode", extra.retCode, writer);
    }

    /**
     * Writes a response element: the ns attribute, an optional param, the command args, and then
     * one child per target model.
     */
    private synchronized void writeResponse(ListCommand command, HierarchicalStreamWriter writer, MarshallingContext context) {
        try {
            writer.startNode("response");
            CommandType cmd = command.getTarget();
            // A null namespace throws here; the exception is caught below, and the element is
            // still closed.
            writer.addAttribute("ns", cmd.name());
            String extra = command.getExtra();
            if (extra != null && extra.length() > 0)
                writer.addAttribute("param", extra);

            CommandArgs args = command.getArgs();
            if (args != null) {
                writeCommandParams(args, writer);
            }
            Model[] results = command.getTargets();
            // With no targets, the element is closed and the method returns early, so the closing
            // call at the end is not reached twice.
            if (results == null || results.length == 0) {
                writer.endNode();
                return;
            }
            // deviceinfo and soundsetting encode only the first target with a dedicated converter;
            // notify encodes every target in the switch below.
            if (cmd == CommandType.deviceinfo) {
                context.convertAnother(results[0], new DeviceInfoSerializer());
            }
            if (cmd == CommandType.soundsetting)
                context.convertAnother(results[0], new SoundSettingConverter());
            
            
            BaseConverter converter = null;
            // The converter chosen for each type must stay in line with the one used for the same
            // key when parsing; types without a case produce no child elements.
            switch (cmd) {
			case contact:
				converter = adapters.getContactsAdapter();
				break;
			case contactgroup:
				converter = adapters.getContactGroupAdapter();
				break;
			case account:
				converter = adapters.getAccountAdapter();
				break;
			case sms:
			case thread:
				converter = adapters.getSmsAdapter();
				break;
			case calllog:
				converter = adapters.getCallLogAdapter();
				break;
			case call:
				converter = adapters.getPhoneNumberAdapter();
				break;
			case wallpaper:
				converter = adapters.getWallpaperAdapter();
				break;
			case filestream:
				converter = adapters.getFileStreamAdapter();
				break;
			case playlist:
				converter = adapters.getPlaylistAdapter();
				break;
			case event:
			case calendar:
				converter = adapters.getCalendarEventAdapter();
				break;
			case datamember:
				converter = adapters.getDataMemberAdapter();
				break;
			case notify:
				converter = adapters.getNotifyAdapter();
				break;
			case installedappinfo:
				converter = adapters.getInstalledAppAdapter();
				break;
			case ftp:
				converter = new FtpSerializer();
				break;
			case file:
				converter = adapters.getFileAdapter();
				break;
			case image: 
				converter = adapters.getImageAdapter();
				break;
			case audio:
				converter = adapters.getAudioAdapter();
				break;
			case video:
				converter = adapters.getVideoAdapter();
				break;
			case pcinfo:
				converter = adapters.getPcInfoAdapter();
				break;
			case daemon:
				converter = new DaemonSerializer();
				break;
			case daemonroot:
				converter = new DaemonRootSerializer();
				break;
			case storageinfo:
				converter = new StorageInfoConverter();
				break;
			case mediascanner:
				converter = new MediaScannerAdapter();
				break;
			case mobilegoime:
				converter = adapters.getImeAdapter();
				break;
			case mirror:
				converter = adapters.getScreenSettingsAdapter();
				break;
			case bookmark: 
				converter = adapters.getBookmarkAdapter();
				break;
			case alarmclock:
				converter = adapters.getAlarmClockAdapter();
				break;
			case blocked:
				converter  =adapters.getBlacklistConverter();
				break;
			default:
				break;
			}
            
			// Each target is written with the same converter, in array order.
			if (converter != null) {
				for (Model result : results) {
					context.convertAnother(result, converter);
				}
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This closes the element opened at the start of the method.
        writer.endNode();
    }

    @Override
    // <query ns="wallpaper"><path>/someting</path></query>
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
    	// Type and id are attributes of the root, so they are read before descending into
    	// children.
    	RequestMessage iqCommand = new RequestMessage();
        iqCommand.setRawType(reader.getAttribute("type"));
        iqCommand.setId(reader.getAttribute("id"));

        ArgsCommand argsCommand = new ArgsCommand();
        CommandArgs commandExtra = new CommandArgs();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            final String name = reader.getNodeName();
            // Only "query" children are parsed; any other child is skipped but still closed.
            if ("query".equals(name)) {
                argsCommand.setRawTarget(reader.getAttribute("ns")); // command type, eg. image
                String param = reader.getAttribute("param");
                if(param!=null)
                	argsCommand.setExtra(param);
                // Stays null until the first recognised item, so a query with no items leaves the
                // command's targets unset.
                ArrayList<Model> targets = null;
                while (reader.hasMoreChildren()) {
                    reader.moveDown();
                    final String key = reader.getNodeName();
                    if ("action".equals(key)) {
                        commandExtra.setActionName(reader.getValue());
                    } else if ("path".equals(key)) {
                        commandExtra.setName(reader.getValue());
                    } else if ("length".equals(key)) {
                        commandExtra.setSize(reader.getValue());
                    } else if ("port".equals(key)) {
                        commandExtra.setPort(reader.getValue());
                    } else if ("newname".equals(key)) {
                        commandExtra.setNewName(reader.getValue());
                    } else if ("isdir".equals(key)) {
                        commandExtra.setIsDir(reader.getValue());
                    } else if ("operation".equals(key)) {
                        commandExtra.setOperation(reader.getValue());
                    } else if ("issystem".equals(key)) {
                        // Boolean.valueOf treats any text except a case-insensitive "true" as
                        // false.
                        commandExtra.setWithSystem(Boolean.valueOf(reader.getValue()));
                    } else if ("haschild".equals(key)) {
                        commandExtra.setHasChild(reader.getValue());
                    } else if ("searchvalue".equals(key)) {
                        commandExtra.setSearchValue(reader.getValue());
                    } else if ("uid".equals(key)) {
                        commandExtra.setUid(reader.getValue());
                    } else if ("option".equals(key)) {
                        commandExtra.setOption(reader.getValue());
                    } else if ("mediatype".equals(key)) {
                        commandExtra.setMediaType(reader.getValue());
                    } else if ("mediaid".equals(key)) {
                        commandExtra.setMediaId(reader.getValue());
                    } else if ("height".equals(key)) {
                        commandExtra.setHeight(reader.getValue());
                    } else if ("width".equals(key)) {
                        commandExtra.setWidth(reader.getValue());
                    } 
                    else { //parse items here
                        // Keys that are neither a known argument nor a known item type are
                        // ignored; a null result is not added.
                        Object target = null;
                        if ("contact".equals(key)) {
                            target = context.convertAnother(null, Contact.class , adapters.getContactsAdapter());
                        } else if ("contactgroup".equals(key)) {
                            target = context.convertAnother(null, ContactGroup.class , adapters.getContactGroupAdapter());
                        } else if ("sms".equals(key)) { 
                            target = context.convertAnother(null, SmsMessage2.class, adapters.getSmsAdapter());
                        } else if ("thread".equals(key)) {
                        	// A "thread" item is read as an Event with the SMS adapter, the same
                        	// adapter used for "sms".
                        	target = context.convertAnother(null, Event.class, adapters.getSmsAdapter());
                        } else if ("playlist".equals(key)) {
                            target = context.convertAnother(null, PackageSizeObserver.class , adapters.getPlaylistAdapter());
                        } else if ("event".equals(key)) {
                            target = context.convertAnother(null, RawContact.class , adapters.getCalendarEventAdapter());
                        } else if ("calendar".equals(key)) {
                            target = context.convertAnother(null, RawContact.class , adapters.getCalendarEventAdapter());
                        } else if ("datamember".equals(key)) {
                            target = context.convertAnother(null, DataMember.class, adapters.getDataMemberAdapter());
                        } else if ("notify".equals(key)) {
                            target = context.convertAnother(null, NotifyData.class , adapters.getNotifyAdapter());
                        } else if ("installedappinfo".equals(key)) {
                            target = context.convertAnother(null, AppInfo.class, adapters.getInstalledAppAdapter());
                        } else if ("ftp".equals(key)) {
                        	target = context.convertAnother(null, FtpConfig.class, new FtpSerializer());
                        } else if ("calllog".equals(key)) {
                        	target = context.convertAnother(null, StringRecord.class, adapters.getCallLogAdapter());
                        } else if ("pcinfo".equals(key)) {
                            target = context.convertAnother(null, Syncer.class, adapters.getPcInfoAdapter());
                        } else if ("call".equals(key)) {
                        	target = context.convertAnother(null, CallInfo.class, adapters.getPhoneNumberAdapter());
                        } else if ("filestream".equals(key)) {
                            target = context.convertAnother(null, FileEntry.class, adapters.getFileStreamAdapter());
                        } else if ("file".equals(key)) {
                            target = context.convertAnother(null, FileInfo.class, adapters.getFileAdapter());
                        } else if ("wallpaper".equals(key)) {
                            target = context.convertAnother(null, WallpaperInfo.class, adapters.getWallpaperAdapter());
                        } else if ("video".equals(key)) { 
							target = context.convertAnother(null, VideoInfo.class, adapters.getVideoAdapter());
						} else if ("audio".equals(key)) { 
							target = context.convertAnother(null, AudioInfo.class, adapters.getAudioAdapter());
						} else if ("image".equals(key)) { 
							target = context.convertAnother(null, ImageInfo.class, adapters.getImageAdapter());
						} else if ("soundsetting".equals(key)) { 
							target = context.convertAnother(null, RingtoneSetting.class, new SoundSettingConverter());
						} else if ("mediascanner".equals(key)) { 
							target = context.convertAnother(null, ResultHolder.class, new MediaScannerAdapter());
						} else if ("ime".equals(key)) { 
							target = context.convertAnother(null, ImeInfo.class, adapters.getImeAdapter());
						} else if ("mirror".equals(key)) {
							target = context.convertAnother(null, MirrorInfo.class, adapters.getScreenSettingsAdapter());
						} else if ("bookmark".equals(key)) { 
							target = context.convertAnother(null, Bookmark.class, adapters.getBookmarkAdapter());
						} else if ("alarmclock".equals(key)) { 
							target = context.convertAnother(null, Alarm.class, adapters.getAlarmClockAdapter());
						} else if ("blocked".equals(key)) { 
							target = context.convertAnother(null, BlockedInfo.class, adapters.getBlacklistConverter());
						}
                        if(target !=null){
                            if(targets == null)
                                targets = new ArrayList<Model>();
                            targets.add((Model) target);
                        }
                    }
                    // Closes the item just handled so the inner loop can advance to the next
                    // sibling.
                    reader.moveUp();
                }
                if (targets != null)
                	argsCommand.setTargets(targets.toArray(new Model[0]));
            }
            reader.moveUp();
        }

        // set model's extra
        iqCommand.setCommand(argsCommand);
        // The argument block is attached only when an action was given; all other argument values
        // are dropped without one.
        if (commandExtra.getAction() != null) {
            argsCommand.setArgs(commandExtra);
        }
        // Throws if no command was attached, but setCommand above runs on every path, so the
        // command is always present here.
        com.cydalin.mobilego.daemon.util.MobileGoLog.debug("receive: iqcmd->id=" + iqCommand.getId() + " ns=" + iqCommand.getCommand().getTarget());
        return iqCommand;
    }

    @Override
    public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
        RequestMessage iq = (RequestMessage) object;
        writer.addAttribute("type", iq.getType().name()); //message type
        writer.addAttribute("id", iq.getId());

        if (iq.getType() == MessageType.response) {
            // The writer is locked so that two replies sharing it cannot interleave their
            // elements.
            synchronized (writer) {
                writeResponse((ListCommand) iq.getCommand(), writer, context);
            }
        }
        // Responses and errors each get a body; any other message type writes only the type and id
        // attributes.
        if (iq.getType() == MessageType.error) {
            writeError((ArgCommand) iq.getCommand(), writer, context);
        }

            com.cydalin.mobilego.daemon.util.MobileGoLog.debug("reponse: iqcmd->id=" + iq.getId() + " ns=" + iq.getCommand().getTarget());
    }

    @Override
    public boolean canConvert(Class arg) {
        // Exact class match, so subclasses of RequestMessage are not handled by this converter.
        return arg == RequestMessage.class;
    }
}
