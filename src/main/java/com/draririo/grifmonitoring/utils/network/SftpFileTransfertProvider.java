package com.draririo.grifmonitoring.utils.network;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;
import com.draririo.grifmonitoring.utils.ILogger;
import com.draririo.grifmonitoring.utils.Logger;
import com.draririo.grifmonitoring.utils.ProgressDisplayer;
import com.draririo.grifmonitoring.utils.TemporaryFileCreator;
import com.draririo.grifmonitoring.utils.ZipUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SFTP transfer over the session shared through SshSessionProvider. Each public operation opens
 * its own sftp channel and disconnects it in finally, and the session stays open. Absolute server
 * paths are turned into paths relative to the channel's starting directory.
 */
public class SftpFileTransfertProvider implements IFileTransfert {
    /**
     * Gestionnaires de mot de passe et password
     */
    private final SshSessionProvider _sessionProvider;
    /**
     * Client executant les actions.
     */
    private final IScriptExecutor _executor;
    /**
     * Option de compression des fichiers non compresses.
     */
    private boolean _zipUncompressedFiles = false;

    public SftpFileTransfertProvider(SshSessionProvider sessionProvider, IScriptExecutor executor) {
        _sessionProvider = sessionProvider;
        _executor = executor;
    }

    /**
     * Change l'option de compression des fichiers non compresses.
     * @param b nouvelle valeur de l'option
     */
    public void setZipUncompressedFiles(boolean b){
        _zipUncompressedFiles = b;
    }

    private Session getSession() throws JSchException {
        return _sessionProvider.getSession();
    }

    /**
     * Cree une arborescence de dossier (depuis le dossier courant utilisateur sur le serveur) vers un nouveau dossier dans le dossier cible (Si le dossier existe deja pas d'erreur i fait comme mkdir -p)
     * @param destAbsolutePath Chemin absolu sur le serveur distant
     * @throws JSchException
     */
    public void mkDir(String destAbsolutePath) throws SftpException, JSchException {

        Session session = getSession();

        Channel channel = session.openChannel("sftp");
        channel.connect();
        ChannelSftp c = (ChannelSftp) channel;
        try {
            // The path is computed relative to where the channel starts, because makePath moves
            // only with cd.
            String base = c.pwd();
            String relative = getRelativePath(base, destAbsolutePath);
            makePath(c, relative);
        } finally {
            c.disconnect();
        }
    }

    /**
     * Supprime le repertoire cible et tout son contenu (ou le fichier cible s'il ne s'agit pas d'un repertoire)
     * @param destAbsolutePath Chemin absolu sur le serveur distant
     * @throws SftpException Si la suppression echoue ou si le chemin est incorrect
     * @throws JSchException Si la connection s'est mal passe
     */
    public void removeDir(String destAbsolutePath) throws SftpException, JSchException {

        Session session = getSession();

        Channel channel = session.openChannel("sftp");
        channel.connect();
        ChannelSftp c = (ChannelSftp) channel;
        try {
            String base = c.pwd();
            String relative = getRelativePath(base, destAbsolutePath);
            deleteDirectory(c, relative);
        } finally {
            c.disconnect();
        }
    }

    /**
     * Goes down the path one folder at a time, creating each missing folder, so the channel ends
     * inside the last one. Empty segments from leading, trailing or doubled slashes are skipped. A
     * path beginning with "C:" is rejected.
     */
    private static void makePath(ChannelSftp c, String path) throws SftpException {
        if(path.startsWith("C:")) {
            throw new SftpException(-1, "Incorrect relative path : "+path);
        }
        // folders decoupe le chemin en une liste de repertoires
        // par exemple a/b/c donne a, b et c
        String[] folders = path.split("/");

        for (String folder: folders) {
            if (folder.length() > 0) {
                try {
                    // A failing cd is taken to mean the folder is missing. Any other cause then
                    // surfaces from mkdir.
                    c.cd(folder);
                } catch (SftpException e) {
                    c.mkdir(folder);
                    c.cd(folder);
                }
            }
        }
    }

    /**
     * Retourne le chemin relatif d'un chemin absolu sur le serveur distant par rapport a un chemin repertoire correspondant a la racine
     * @param base L'arborescence depuis la racine
     * @param absolute Le chemin absolu calcule
     * @return le chemin relatif par rapport a la racine
     */
    private static String getRelativePath(String base, String absolute){

        // les chemins deja relatifs ou commencant par une variable sont laisses tels quels
        if(absolute.startsWith(".") || absolute.startsWith("..") || absolute.startsWith("$")){
            return absolute;
        }
        // Paths follow the local file system's rules, so on Windows the result has backslashes,
        // which are converted below. Example: base /home/u and absolute /home/u/data/run give
        // data/run, while /tmp/x gives ../../tmp/x.
        Path pathAbsolute = Paths.get(absolute);
        Path pathBase = Paths.get(base);
        String rel = pathBase.relativize(pathAbsolute).toString();

        // le chemin est force en slash comme sur le serveur
        rel = rel.replaceAll(Pattern.quote(File.separator), Matcher.quoteReplacement("/"));
        return rel;
    }

    /**
     * Recursive delete. Children are removed by bare name from inside the directory, then the
     * channel goes back to where relPath was resolved from before rmdir, which fails on a
     * directory that is not empty.
     */
    private static void deleteDirectory(ChannelSftp sftp, String relPath) throws SftpException {
        // stat throws SftpException when the path does not exist, so a missing target raises it.
        if (isDir(sftp, relPath)) {
            String parent = sftp.pwd();
            sftp.cd(relPath);
            @SuppressWarnings("unchecked")
            Vector<ChannelSftp.LsEntry> entries = sftp.ls(".");
            for (ChannelSftp.LsEntry entry : entries) {
                String name = entry.getFilename();
                // ignorer les entrees du repertoire courant et parent
                if (".".equals(name) || "..".equals(name)) {
                    continue;
                }
                deleteDirectory(sftp, name);
            }
            sftp.cd(parent);
            sftp.rmdir(relPath);
        } else {
            sftp.rm(relPath);
        }
    }

    /**
     * Throws SftpException if the entry does not exist.
     */
    private static boolean isDir(ChannelSftp sftp, String entry) throws SftpException {
        return sftp.stat(entry).isDir();
    }

    /**
     * Envoie un ensemble de fichiers sur le serveur distant
     * @param destAbsolutePath Chemin absolu de la cible sur le serveur distant
     * @param files Les fichiers locaux a transferer
     * @throws JSchException Si la connexion echoue
     * @throws IOException Si les fichiers ne sont pas trouves
     */
    @Override
    public synchronized void sendFiles(ProgressDisplayer progress, String destAbsolutePath, File... files) throws Exception{
        // Si aucun fichier n'a ete specifie rien a faire
        if(files == null || files.length == 0) {
            return;
        }

        Session session = getSession();

        Channel channel = session.openChannel("sftp");
        channel.connect();
        ChannelSftp c = (ChannelSftp) channel;
        // Progress steps are path creation and upload for one file (2). With several files, zip,
        // unzip and zip removal are added (5).
        progress.setMaximumProgress(files.length>1 ? 5.: 2.);
        try {
            String base = c.pwd();
            String relative = getRelativePath(base, destAbsolutePath);

            // The channel is now inside the destination, so put and rm below use bare file names.
            makePath(c, relative);

            progress.setCurrentProgress(progress.getCurrentProgress()+1.);
            // A single file is sent as is, with no archive.
            File fileToSend = files[0];
            if(files.length > 1) {
                // Compression des donnees si on possede plus d'un fichier.
                File zippedFile = TemporaryFileCreator.createTempFile("moca_inputs", ".zip");
                // Several files are packed into one temporary archive, which is uploaded under its
                // temporary name.
                List<File> sourceFiles = Arrays.asList(files);
                ZipUtility.compress(sourceFiles, zippedFile.getAbsolutePath());
                fileToSend = zippedFile;
                progress.setCurrentProgress(progress.getCurrentProgress()+1.);
            }

            Logger.log(ILogger.Level.INFO, "Transfert file from " + fileToSend.getCanonicalPath() + " to " + destAbsolutePath + "/" + fileToSend.getName());
            try (InputStream is = new FileInputStream(fileToSend)) {
                // A bare name writes into the directory entered by makePath. With JSch's default
                // mode, an existing file of the same name is overwritten.
                c.put(is, fileToSend.getName());
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log(ILogger.Level.SEVERE, "Error while transfering file " + fileToSend.getAbsolutePath() + " to " + destAbsolutePath + "/" + fileToSend.getName());
                throw e;
            }
            progress.setCurrentProgress(progress.getCurrentProgress()+1.);
            // Unzip runs on a separate exec channel, which does not share the sftp channel's
            // directory, hence the absolute destAbsolutePath. The -o flag overwrites without
            // prompting. Passing true makes a failed unzip throw before the archive is removed.
            if(files.length > 1) {
                // Decompression des donnees zipee, le chemin entre quotes pour le shell
                String quotedDest = "'" + destAbsolutePath.replace("'", "'\\''") + "'";
                _executor.exec("unzip -o " + quotedDest + "/" + fileToSend.getName() + " -d " + quotedDest, true);
                progress.setCurrentProgress(progress.getCurrentProgress()+1.);
                // Suppression du zip
                c.rm(fileToSend.getName());
                progress.setCurrentProgress(progress.getCurrentProgress()+1.);
            }
        } finally {
            c.disconnect();
        }
    }

    /**
     * Envoie un repertoire et l'ensemble de son arborescence sur le serveur distant.
     * @param destAbsolutePath Repertoire parent de la cible sur le serveur distant
     * @param dir Repertoire local a transferer.
     * @throws JSchException Si la connexion a ete interrompue
     * @throws IOException Si les fichiers n'ont pas ete trouves
     */
    public synchronized void sendDir(ProgressDisplayer progress, String destAbsolutePath, File dir) throws Exception {
        Session session = getSession();

        Channel channel = session.openChannel("sftp");
        channel.connect();
        ChannelSftp c = (ChannelSftp) channel;
        try {
            // With sendRoot false, the contents of dir go straight into destAbsolutePath, not into
            // a folder named after dir.
            Files.walkFileTree(dir.toPath(), new SendFiles(c, destAbsolutePath, dir, false));
        } finally {
            c.disconnect();
        }
    }

    /**
     * Classe qui envoie recursivement un repertoire sur le serveur distant
     *
     */
    public class SendFiles  extends SimpleFileVisitor<Path> {
        /**
         * canal de connexion
         */
        private ChannelSftp _channel;
        /**
         * Racine de l'arborescence a envoyer
         */
        private Path _rootDir;
        /**
         * Indique si le repertoire racine est inclus dans l'arborescence a envoyer.
         * Si false, seuls les enfants sont envoyes, sinon le repertoire inclus, avec son contenu
         */
        private boolean _sendRoot;

        /**
         * Constructeur.
         * @param c Channel Sftp cree
         * @param destAbsolutePath Repertoire parent de la cible sur le serveur distant
         * @param dir Repertoire racine a envoyer
         * @param sendRoot Indique si le repertoire racine est inclu ou non
         * @throws SftpException
         */
        public SendFiles(ChannelSftp c, String destAbsolutePath, File dir, boolean sendRoot) throws SftpException {
            _channel = c;
            _rootDir = dir.toPath();
            _sendRoot = sendRoot;
            // The constructor moves the channel into the destination, so the walk below starts
            // from there. The channel must not be used by anything else during the walk.
            String base = _channel.pwd();
            String relative = getRelativePath(base, destAbsolutePath);
            makePath(c, relative);
        }

        /**
         * Each visited directory is entered, and created first if missing, and postVisitDirectory
         * leaves it with cd .. so the remote position follows the walk. A failure stops the walk
         * and reaches the caller.
         */
        @Override
        public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
            // En fonction de l'inclusion ou non du repertoire racine dans les repertoires a envoyer
            if(!_sendRoot && dir.equals(_rootDir)) {
                return FileVisitResult.CONTINUE;
            }
            // Only the last name element is used, for example /data/in/sub gives sub, since the
            // channel is already in the parent.
            String dirName = dir.getName(dir.getNameCount()-1).toString();
            try {
                makePath(_channel, dirName);
            } catch (SftpException ee) {
                Logger.log(ILogger.Level.SEVERE, "Error while mkdir/cd " + dirName);
                ee.printStackTrace();
                throw new IOException("Error while mkdir/cd " + dirName, ee);
            }
            return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attr) throws IOException {
            // walkFileTree does not follow links by default, so a link arrives here with its own
            // attributes and is skipped.
            if (attr.isSymbolicLink()) {
                Logger.log(ILogger.Level.INFO, "Ignoring symbolic link: " + file.toString());
            } else if (attr.isRegularFile()) {
                File f = file.toFile();
                Logger.log(ILogger.Level.INFO, "Transfert file (" + attr.size() + "bytes) " + f.getAbsolutePath());
                try (InputStream is = new FileInputStream(f)) {
                    // Uploads into the current remote directory, which mirrors the file's local
                    // parent.
                    _channel.put(is, f.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log(ILogger.Level.SEVERE, "Error while transfering file " + f.getAbsolutePath());
                    throw new IOException("Error while transfering file " + f.getAbsolutePath(), e);
                }
            } else {
                Logger.log(ILogger.Level.INFO, "Ignoring file: " + file.toString());
            }
            return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult postVisitDirectory(Path dir, IOException exc) {
            try {
                _channel.cd("..");
            } catch (SftpException e) {
                e.printStackTrace();
                Logger.log(ILogger.Level.SEVERE, "Error while cd .. ");
                return FileVisitResult.TERMINATE;
            }
            return FileVisitResult.CONTINUE;
        }

        /**
         * An unreadable entry is printed and skipped, and the walk goes on.
         */
        @Override
        public FileVisitResult visitFileFailed(Path file, IOException exc) {
            System.err.println(exc);
            return FileVisitResult.CONTINUE;
        }
    };

    /**
     * Recupere un fichier du serveur Distant.
     * @param src chemin absolu du fichier sur le serveur.
     * @param dest chemin absolu du fichier en local.
     * @throws JSchException Si la connexion echoue
     * @throws IOException Si les fichiers ne sont pas trouves
     */
    @Override
    public synchronized void getFile(String src, String dest) throws Exception{
        Session session = getSession();
        Channel channel = session.openChannel("sftp");
        channel.connect();
        ChannelSftp c = (ChannelSftp) channel;
        Logger.log(ILogger.Level.INFO, "Transfert file from " + src + " to " + dest);
        try {
            // Both paths are used as given, with no conversion to relative paths.
            c.get(src, dest);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(ILogger.Level.SEVERE, "Error while transfering file " + src + " to " + dest);
            throw e;
        } finally {
            c.disconnect();
        }
    }

    /**
     * Returns the converted relative paths, not the given ones, of entries that exist and are not
     * directories. Duplicate inputs collapse in the sets.
     */
    @Override
    public synchronized Collection<String> existFiles(String... destAbsolutePaths) throws Exception {
        Set<String> existPaths = new HashSet<>();

        Session session = getSession();
        Channel channel = session.openChannel("sftp");
        channel.connect();
        ChannelSftp c = (ChannelSftp) channel;
        try {
            String base = c.pwd();
            Set<String> relativePaths = new HashSet<>();
            for(String path : destAbsolutePaths) {
                String relative = getRelativePath(base, path);
                relativePaths.add(relative);
            }
            for (String path: relativePaths) {
                try {
                    SftpATTRS attr = c.stat(path);
                    if(attr != null) {
                        if (!attr.isDir()) {
                            Logger.log(ILogger.Level.INFO, "Result found for " + path);
                            existPaths.add(path);
                        }
                    }
                } catch (SftpException e) {
                    // Only "no such file" counts as absent. Any other error stops further checks,
                    // but the paths found so far are still returned.
                    if(e.id != ChannelSftp.SSH_FX_NO_SUCH_FILE){
                        Logger.log(ILogger.Level.SEVERE, e.getMessage());
                        break;
                    }
                    // sinon simplement le fichier n'existe pas.
                }
            }
        } finally {
            c.disconnect();
        }
        return existPaths;
    }
}
