Window id=220 x=0 y=0 w=800 h=480 {
  PanelNode id=1 x=0 y=0 w=120 h=80 {
    PanelNode id=2 x=34 y=8 w=76 h=44
    BitmapItem x=11 y=6 w=19 h=63 fixed=1
    TextDlgItem x=11 y=6 w=19 h=63 fixed=1 color=#FFD700
  }
  DrawDialogItem id=11 x=0 y=440 w=800 h=40 touch=0
}
