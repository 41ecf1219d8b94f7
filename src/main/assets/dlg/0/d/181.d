Window id=181 x=0 y=195 w=170 h=180 {
  PanelNode id=1 x=0 y=0 w=170 h=40 background=1 {
    ActionHandler3 id=1 x=0 y=0 w=40 h=40 touch=0
    TextDlgItem id=2 x=45 y=8 w=120 h=24 text="属性一" touch=0
  }
  PanelNode id=2 x=0 y=45 w=170 h=40 background=1 {
    ActionHandler3 id=1 x=0 y=0 w=40 h=40 touch=0
    TextDlgItem id=2 x=45 y=8 w=120 h=24 text="属性二" touch=0
  }
  PanelNode id=3 x=0 y=90 w=170 h=40 background=1 {
    ActionHandler3 id=1 x=0 y=0 w=40 h=40 touch=0
    TextDlgItem id=2 x=45 y=8 w=120 h=24 text="属性三" touch=0
  }
  PanelNode id=4 x=0 y=135 w=170 h=40 background=1 {
    ActionHandler3 id=1 x=0 y=0 w=40 h=40 touch=0
    TextDlgItem id=2 x=45 y=8 w=120 h=24 text="属性四" touch=0
  }
}
