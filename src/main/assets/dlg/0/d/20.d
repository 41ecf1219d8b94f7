Window id=20 x=240 y=155 w=220 h=70 {
  ActionHandler3 id=1 x=0 y=0 w=50 h=50
  DrawDialogItem id=2 x=54 y=4 w=150 h=12 color=#E03030
  DrawDialogItem id=3 x=54 y=20 w=150 h=12 color=#3060E0
  TextDlgItem id=9 x=54 y=34 w=150 h=16 color=#FFFFFF
  BitmapItem id=4 x=0 y=52 w=40 h=16
  ActionHandler3 id=8 x=180 y=34 w=20 h=16
  BitmapItem id=5 x=54 y=52 w=20 h=16
}
