package com.dalralix.login.utils;

import java.io.IOException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.EnumSet;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Directory tree utilities: copy, move and delete.
 */
public class FileUtils {
	private static final Logger LOGGER = LoggerFactory.getLogger(FileUtils.class);

	/**
	 * Copy a source <code>Path</code> directory tree recursively, including all files
	 * and directories. It will be placed into target <code>Path</code> directory.
	 * The source directory structure:
	 * <pre>
	 * from/dir/file
	 * from/dir/dir/file
	 * from/dir/dir/dir/file
	 * {@code
	 * final Path fromDir = Paths.get("/tmp/fromDir");
	 * final Path toDir = Paths.get("/tmp/toDir");
	 * FileUtils.copy(fromDir, toDir);
	 * }
	 * to directory
	 * to/dir/file
	 * to/dir/dir/file
	 * to/dir/dir/dir/file
	 * </pre>
	 * It doesn't defend files locking by OS.
	 *
	 * @param from
	 *            The source directory
	 * @param to
	 *            The target directory
	 * @see java.nio.file.Files
	 * @see java.nio.file.FileVisitor
	 * @see java.nio.file.SimpleFileVisitor
	 * @throws IOException
	 */
	public static void copy(Path from, Path to) throws IOException {
		// Throws NullPointerException for null and IllegalArgumentException unless from is an
		// existing directory; to is not validated. The parent of to must exist, because the walk
		// root creates to with createDirectory, not createDirectories.
		validate(from);
		// FOLLOW_LINKS copies linked directories as real trees. A link cycle raises
		// FileSystemLoopException, which SimpleFileVisitor rethrows, aborting the copy midway.
		// Integer.MAX_VALUE means no depth limit.
		Files.walkFileTree(from,
			EnumSet.of(FileVisitOption.FOLLOW_LINKS),
			Integer.MAX_VALUE,
			new CopyDirVisitor(from, to)
		);
	}

	/**
	 * Move a source <code>Path</code> directory recursively to a target path.
	 *
	 * @param from The source directory
	 * @param to The target directory
	 * @see java.nio.file.Files
	 * @see java.nio.file.FileVisitor
	 * @see java.nio.file.SimpleFileVisitor
	 * @see #validate(Path...)
	 * @see MoveDirVisitor
	 * @throws IOException
	 */
	public static void move(Path from, Path to) throws IOException {
		// Files are moved one by one into to, replacing existing ones. Directories are recreated,
		// not moved, so the source keeps an empty directory skeleton until the delete walk below.
		validate(from);
		Files.walkFileTree(from, new MoveDirVisitor(from, to));
		try {
			// Removes that skeleton, including from itself. Other IOExceptions still propagate;
			// only a non-empty directory is turned into a warning.
			Files.walkFileTree(from, new DeleteDirVisitor());
		} catch (DirectoryNotEmptyException e) {
			// the source directory could not be removed; log what is left in it
			StringBuilder buffer = new StringBuilder(
				String.format("Moving directory stuff. Moving off \"from\" directory \"%s\" failed. Still contains:", from)
			);
			// Lists only the direct entries of from, not deeper ones; an error while listing
			// propagates.
			try (DirectoryStream<Path> stream = Files.newDirectoryStream(from)) {
				for (Path path : stream) {
					buffer
						.append(System.getProperty("line.separator"))
						.append(String.format("-->%10s%s", " ", path.toString()));
				}
			}
			LOGGER.warn(buffer.toString());
		}
	}

	/**
	 * Copy all what meets input predicate from a source <code>Path</code> directory tree.
	 * The source directory structure:
	 * <pre>
	 * from/dir/file
	 * from/dir/dir/file
	 * from/dir/dir/dir/file
	 * </pre>
	 * Example:
	 * <pre>
	 * {@code
	 *	final Path fromDir = Paths.get("/tmp/fromDir");
	 *	final Path toDir = Paths.get("/tmp/toDir");
	 * FileUtils.copyWithPredicate(fromDir, toDir, new FileUtils.Predicate<Path>() {
	 * 		public boolean apply(Path path) {
	 * 			Require parent directory contains a files or files:
	 * 			if (path.getName(path.getNameCount()-1).toString().equals("dir")) {
	 * 				if (path.getParent().toFile().list().length == 1  ) {
	 * 					return false;
	 * 				} else {
	 * 					return true;
	 * 				}
	 * 			}
	 *
	 * 			Directory must contains a most one file:
	 * 			if (path.getName(path.getNameCount()-1).toString().equals("dir")) {
	 * 				if (path.toFile().list().length >= 1  ) {
	 * 					return false;
	 * 				} else {
	 * 					return true;
	 * 				}
	 * 			}
	 *
	 * 			Remove files contains a character "2":
	 * 			if (path.getParent().getName( path.getParent().getNameCount()-1 ).toString().equals("dir") &&
	 * 				!path.getName(path.getNameCount()-1).toString().contains("2")) {
	 * 				return true;
	 * 			}
	 *
	 * 			return false;
	 * 		}
	 *	});
	 * }
	 * to directory
	 * to/dir can contains only a one file
	 * </pre>
	 *
	 * @param from The source directory
	 * @param to The target directory
	 * @param predicate Decides which directories are copied; rejected directories are skipped with their subtree
	 * @see java.nio.file.Files
	 * @see java.nio.file.FileVisitor
	 * @see java.nio.file.SimpleFileVisitor
	 * @see #validate(Path...)
	 * @see CopyPredicateVisitor
	 * @throws IOException
	 */
	public static void copyWithPredicate(Path from, Path to, Predicate<Path> predicate) throws IOException {
		// The predicate is applied to from itself too; if it rejects it, nothing is copied.
		validate(from);
		Files.walkFileTree(from, new CopyPredicateVisitor(from, to, predicate));
	}

	/**
	 * Delete all folders and files recursively
	 *
	 * @param dirsToDelete The directory
	 * @see java.nio.file.Files
	 * @see java.nio.file.FileVisitor
	 * @see java.nio.file.SimpleFileVisitor
	 * @see DeleteDirVisitor
	 * @throws IOException
	 */
	public static void delete(Path dirsToDelete) throws IOException {
		validate(dirsToDelete);
		Files.walkFileTree(dirsToDelete, new DeleteDirVisitor());
	}

	/**
	 * Delete all folders and files recursively if exists
	 *
	 * @param dirsToDelete The directory
	 * @see java.nio.file.Files
	 * @see java.nio.file.FileVisitor
	 * @see java.nio.file.SimpleFileVisitor
	 * @see DeleteDirVisitor
	 * @throws IOException
	 */
	public static void deleteIfExists(Path dirsToDelete) throws IOException {
		// A missing path is a no-op, but an existing regular file still fails validation.
		if (Files.exists(dirsToDelete)) {
			validate(dirsToDelete);
			Files.walkFileTree(dirsToDelete, new DeleteDirVisitor());
		}
	}

	// ----------------------------------------------

	/**
	 * validates if specified paths are not null and are folders
	 *
	 * @param paths
	 */
	private static void validate(Path... paths) {
		for (Path path : paths) {
			// Null throws NullPointerException. Files.isDirectory follows links, so a link to a
			// directory passes; a missing path fails with IllegalArgumentException.
			Objects.requireNonNull(path);
			if (Files.isDirectory(path)) {
				continue;
			} else {
				throw new IllegalArgumentException(String.format("%s is not a directory", path.toString()));
			}
		}
	}

	/**
	 * A visitor to copy the files in a directory.
	 * All (sub)directories and files below the source directory
	 * create below the target directory.
	 * <pre>
	 * {@code
	 *	Files.walkFileTree(from, new CopyDirVisitor(from, to, StandardCopyOption.REPLACE_EXISTING));
	 *	Files.walkFileTree(from, new CopyDirVisitor(from, to));
	 * }
	 * </pre>
	 * @see java.nio.file.Files
	 * @see java.nio.file.StandardCopyOption
	 * @see java.nio.file.FileVisitor
	 * @see java.nio.file.SimpleFileVisitor
	 * @see MoveDirVisitor
	 */
	private static class CopyDirVisitor extends SimpleFileVisitor<Path> {
		private Path fromPath;
		private Path toPath;
		private StandardCopyOption copyOption;

		public CopyDirVisitor(Path from, Path to, StandardCopyOption copyOption) {
			this.fromPath = from;
			this.toPath = to;
			this.copyOption = copyOption;
		}

		public CopyDirVisitor(Path from, Path to) {
			this(from, to, StandardCopyOption.REPLACE_EXISTING);
		}

		@Override
		public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
			// Maps the directory to the same relative place under toPath; e.g. from /a, to /b and
			// dir /a/x/y give /b/x/y. For the root, relativize yields an empty path, so toPath
			// itself is created.
			Path targetPath = toPath.resolve(fromPath.relativize(dir));
			// Existing target directories are reused, so copying into a populated tree merges.
			// Files present only in the target are kept.
			if (!Files.exists(targetPath)) {
				Files.createDirectory(targetPath);
			}
			return FileVisitResult.CONTINUE;
		}

		@Override
		public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
			Files.copy(file, toPath.resolve(fromPath.relativize(file)), copyOption);
			return FileVisitResult.CONTINUE;
		}
	}

	/**
	 * A visitor to move the files and directories within directory tree.
	 * All directories and files below the source directory
	 * create below the target directory.
	 * <pre>
	 * {@code
	 *	Files.walkFileTree(from, new MoveDirVisitor(from, to, StandardCopyOption.REPLACE_EXISTING));
	 *	Files.walkFileTree(from, new MoveDirVisitor(from, to));
	 * }
	 * </pre>
	 * @see java.nio.file.Files
	 * @see java.nio.file.StandardCopyOption
	 * @see java.nio.file.FileVisitor
	 * @see java.nio.file.SimpleFileVisitor
	 * @see CopyDirVisitor
	 */
	private static class MoveDirVisitor extends SimpleFileVisitor<Path> {
		private Path fromPath;
		private Path toPath;
		private StandardCopyOption copyOption;

		public MoveDirVisitor(Path from, Path to, StandardCopyOption copyOption) {
			this.fromPath = from;
			this.toPath = to;
			this.copyOption = copyOption;
		}

		public MoveDirVisitor(Path from, Path to) {
			this(from, to, StandardCopyOption.REPLACE_EXISTING);
		}

		@Override
		public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
			Path targetPath = toPath.resolve(fromPath.relativize(dir));
			if (!Files.exists(targetPath)) {
				Files.createDirectory(targetPath);
			}
			return FileVisitResult.CONTINUE;
		}

		@Override
		public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
			// With REPLACE_EXISTING an existing target file is overwritten.
			Files.move(file, toPath.resolve(fromPath.relativize(file)), copyOption);
			return FileVisitResult.CONTINUE;
		}
	}

	/**
	 * A visitor to copy the files in a directory tree.
	 * Directories are copied only when they meet the predicate; otherwise their subtree is skipped.
	 * <pre>
	 * {@code
	 *	final Path fromDir = Paths.get("/tmp/fromDir");
	 *	final Path toDir = Paths.get("/tmp/toDir");
	 * FileUtils.copyWithPredicate(fromDir, toDir, new FileUtils.Predicate<Path>() {
	 * 		public boolean apply(Path path) {
	 * 			if (path.getName(path.getNameCount()-1).toString().equals("dir")) {
	 * 				if (path.getParent().toFile().list().length == 1  ) {
	 * 					return false;
	 * 				} else {
	 * 					return true;
	 * 				}
	 * 			}
	 * 			if (path.getParent().getName( path.getParent().getNameCount()-1 ).toString().equals("dir") &&
	 * 				!path.getName(path.getNameCount()-1).toString().contains("2")) {
	 * 				return false;
	 * 			}
	 * 			return true;
	 * 		}
	 *	});
	 * }
	 * </pre>
	 * @see java.nio.file.Files
	 * @see java.nio.file.SimpleFileVisitor
	 * @see CopyDirVisitor
	 */
	private static class CopyPredicateVisitor extends SimpleFileVisitor<Path> {
		private Path fromPath;
		private Path toPath;
		private Predicate<Path> copyPredicate;

		public CopyPredicateVisitor(Path fromDir, Path toDir, Predicate<Path> predicate) {
			this.fromPath = fromDir;
			this.toPath = toDir;
			this.copyPredicate = predicate;
		}

		@Override
		public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
			// Only directories are tested; every file inside an accepted directory is copied.
			if (copyPredicate.apply(dir)) {
				Path targetPath = toPath.resolve(fromPath.relativize(dir));
				if (!Files.exists(targetPath)) {
					Files.createDirectory(targetPath);
				}
				return FileVisitResult.CONTINUE;
			} else {
				// Skips the rejected directory and all its descendants, even ones the predicate
				// would accept.
				return FileVisitResult.SKIP_SUBTREE;
			}
		}

		@Override
		public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
			// No REPLACE_EXISTING here, unlike CopyDirVisitor. A file that already exists in the
			// target throws FileAlreadyExistsException and stops the walk.
			Files.copy(file, toPath.resolve(fromPath.relativize(file)));
			return FileVisitResult.CONTINUE;
		}
	}

	/**
	 * A visitor that deletes files and directories.
	 * @see java.nio.file.Files
	 * @see java.nio.file.FileVisitor
	 * @see java.nio.file.SimpleFileVisitor
	 */
	private static class DeleteDirVisitor extends SimpleFileVisitor<Path> {
		@Override
		public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
			// Files go first; each directory is deleted in postVisitDirectory once its entries are
			// gone, the walk root included.
			Files.delete(file);
			return FileVisitResult.CONTINUE;
		}

		@Override
		public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
			if (exc == null) {
				Files.delete(dir);
				return FileVisitResult.CONTINUE;
			} else {
				// An error while listing the directory aborts the delete instead of removing a
				// partly visited directory.
				throw exc;
			}
		}
	}

	/**
	 * A filter deciding whether an input object is accepted.
	 *
	 * @param <T> the type of objects which may be tested with the predicate.
	 */
	public interface Predicate<T> {
		/**
		 * Returns the result of applying this predicate to {@code input}.
		 */
		boolean apply(T input);
	}
}
