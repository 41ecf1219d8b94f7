Window id=19 x=0 y=0 w=230 h=80 {
  ActionHandler3 id=1 x=0 y=0 w=60 h=60
  DrawDialogItem id=2 x=64 y=4 w=150 h=14 color=#E03030
  TextDlgItem id=6 x=64 y=4 w=150 h=14 color=#FFFFFF
  DrawDialogItem id=3 x=64 y=22 w=150 h=14 color=#3060E0
  TextDlgItem id=7 x=64 y=22 w=150 h=14 color=#FFFFFF
  BitmapItem id=4 x=0 y=62 w=40 h=16
  BitmapItem id=9 x=64 y=40 w=100 h=16
  ActionHandler3 id=8 x=168 y=40 w=20 h=20
  BitmapItem id=10 x=192 y=40 w=20 h=20
  BitmapItem id=5 x=64 y=62 w=20 h=16
}
