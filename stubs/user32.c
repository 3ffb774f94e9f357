/*
 * A stand-in for Windows' user32 with a running Winamp, so that the monitor runs off Windows.
 * It exports only what WinampBasicControl calls: FindWindowW, SendMessageW and GetWindowTextW.
 * Winamp's state is the text file named by WINAMP_STATE (winamp.state when unset), one
 * "name value" line a value, read afresh on each call; no file means no Winamp running.
 */
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <wchar.h>

#define WM_COMMAND 0x111
#define WM_USER 0x400
#define BUTTON_PAUSE 40046

/* eq holds 13 numbers: bands 0 to 9, pre-amp, enabled, autoload */
enum { VERSION, STATUS, SHUFFLE, REPEAT, POSITION, LENGTH, SAMPLERATE, BITRATE, CHANNELS, LISTLENGTH, LISTPOS, EQ, COUNT = EQ + 13 };
static const char *names[] = { "version", "status", "shuffle", "repeat", "position", "length", "samplerate", "bitrate", "channels", "listlength", "listpos", "eq" };

/* its address stands for Winamp's main window */
static int window;

static const char *statepath(void)
{
	const char *path = getenv("WINAMP_STATE");
	return path && *path ? path : "winamp.state";
}

/* Returns 0 when there is no state file; a name left out reads as 0, the title as "". */
static int readstate(long *value, char *title, size_t size)
{
	char line[1024], name[32], *p;
	int n, i;
	FILE *f = fopen(statepath(), "r");
	if (!f)
		return 0;
	memset(value, 0, COUNT * sizeof *value);
	title[0] = 0;
	while (fgets(line, sizeof line, f))
	{
		line[strcspn(line, "\r\n")] = 0;
		if (sscanf(line, "%31s %n", name, &n) < 1)
			continue;
		if (!strcmp(name, "title"))
			snprintf(title, size, "%s", line + n);
		for (i = 0; i <= EQ && strcmp(name, names[i]); i++)
			;
		if (i < EQ)
			value[i] = strtol(line + n, NULL, 10);
		else if (i == EQ)
			for (p = line + n; i < COUNT; i++)
				value[i] = strtol(p, &p, 10);
	}
	fclose(f);
	return 1;
}

/* Written beside the file and renamed over it, so that no reader sees half a file. */
static void writestate(const long *value, const char *title)
{
	char temp[4096];
	int i;
	FILE *f;
	snprintf(temp, sizeof temp, "%s.new", statepath());
	if (!(f = fopen(temp, "w")))
		return;
	for (i = 0; i < EQ; i++)
		fprintf(f, "%s %ld\n", names[i], value[i]);
	fprintf(f, "eq");
	for (i = EQ; i < COUNT; i++)
		fprintf(f, " %ld", value[i]);
	fprintf(f, "\ntitle %s\n", title);
	fclose(f);
	rename(temp, statepath());
}

void *FindWindowW(const wchar_t *classname, const wchar_t *windowname)
{
	if (!classname || wcscmp(classname, L"Winamp v1.x") || access(statepath(), F_OK))
		return NULL;
	return &window;
}

intptr_t SendMessageW(void *hwnd, unsigned int message, uintptr_t wparam, intptr_t lparam)
{
	static const int info[] = { SAMPLERATE, BITRATE, CHANNELS };
	long value[COUNT];
	char title[512];
	if (!hwnd || !readstate(value, title, sizeof title))
		return 0;
	if (message == WM_COMMAND && wparam == BUTTON_PAUSE && (value[STATUS] == 1 || value[STATUS] == 3))
	{
		value[STATUS] = value[STATUS] == 1 ? 3 : 1;
		writestate(value, title);
		return 0;
	}
	if (message != WM_USER)
		return 0;
	switch (lparam)
	{
	case 0: return value[VERSION];
	case 104: return value[STATUS];
	case 105: return wparam < 2 ? value[POSITION + wparam] : 0;
	case 124: return value[LISTLENGTH];
	case 125: return value[LISTPOS];
	case 126: return wparam < 3 ? value[info[wparam]] : 0;
	case 127: return wparam < 13 ? value[EQ + wparam] : 0;
	case 250: return value[SHUFFLE];
	case 251: return value[REPEAT];
	}
	return 0;
}

/* "<n>. <title> - Winamp", with " [Paused]" or " [Stopped]" after it; UTF-8 into 16-bit units. */
int GetWindowTextW(void *hwnd, uint16_t *text, int maxcount)
{
	long value[COUNT];
	char title[512], line[600];
	const unsigned char *p = (const unsigned char *)line;
	int n = 0;
	if (maxcount <= 0)
		return 0;
	if (hwnd && readstate(value, title, sizeof title))
		snprintf(line, sizeof line, "%ld. %s - Winamp%s", value[LISTPOS] + 1, title,
			value[STATUS] == 3 ? " [Paused]" : value[STATUS] == 0 ? " [Stopped]" : "");
	else
		line[0] = 0;
	for (; *p && n < maxcount - 1; n++)
	{
		unsigned c = *p++;
		if (c >= 0xE0 && p[0] && p[1])
		{
			c = (c & 0x0F) << 12 | (p[0] & 0x3F) << 6 | (p[1] & 0x3F);
			p += 2;
		}
		else if (c >= 0xC0 && p[0])
			c = (c & 0x1F) << 6 | (*p++ & 0x3F);
		text[n] = c;
	}
	text[n] = 0;
	return n;
}
